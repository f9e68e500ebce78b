package api.converter

import com.google.firebase.messaging.k0_2

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class ResponseBodyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Passing this makes Retrofit look only at factories after this one, so the wrapped
        // converter is never this factory again.
        return k0_2(retrofit.nextResponseBodyConverter<ResponseBody>(this, type, annotations), 15)
    }

}
