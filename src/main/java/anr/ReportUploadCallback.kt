/*
 * Handles the upload response. When response.c is null and the JSON in response.d has "success"
 * true, it calls w6.e_2.a with the a field of every report it was built with.
 */
package anr

import org.json.JSONException
import org.json.JSONObject

class ReportUploadCallback(private val validReports: List<w6.a_2>) :
    f6.r_2.b_2 {

    override fun a(response: f6.w) {
        if (z6.a_2.b(AnrReportSender::class.java)) {
            return
        }
        try {
            try {
                if (response.c != null) {
                    return
                }
                val jsonObject: JSONObject? = response.d
                // getBoolean throws JSONException if "success" is absent or not a boolean, and the
                // inner catch absorbs it; a null d skips the loop.
                if (jsonObject?.getBoolean("success") == true) {
                    for (report in validReports) {
                        w6.e_2.a(report.a)
                    }
                }
            } catch (e: JSONException) {
                // A malformed response leaves the reports in place
            }
        } catch (th: Throwable) {
            z6.a_2.a(AnrReportSender::class.java, th)
        }
    }
}
