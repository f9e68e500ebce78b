/*
 * Reads one HTTP request or response from an InputStream into public fields, and turns it back
 * into text. readFrame resets every field except reader. Then, holding the stream's lock, it calls
 * parseStartLine and then readHeaders. After that it either decodes a chunked body itself or calls
 * readBody, which sizes the body from getContentLength. Any step that does not return
 * HTTP_FRAME_OK ends the chain. Header names are stored lowercased, so every lookup uses lowercase
 * keys.
 */
package app.http;

import androidx.recyclerview.widget.g_2;

import streamer.StreamerDatabaseClient;

import app.ui.support.WindowFlags;

import buffer.ByteChunks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import parsing.ParseResult;

/**
 * Описывает HTTP-сообщение и управляет чтением данных HTTP пакета
 */
public final class HttpMessage {
    /** Заголовки HTTP-сообщения */
    public HashMap<String, String> headers;

    /** Метод HTTP-запроса  */
    public String                  method;

    /** Путь в HTTP-запросе */
    public String                  path;

    /** Версия HTTP-протокола */
    public HttpVersion             version;

    /** Тело HTTP-сообщения */
    public ByteChunks              body;
    /**
     * One line reader is shared by parseStartLine, readHeaders and the chunked loop in readFrame,
     * so it takes lines from the stream in the order those steps run.
     */
    public StreamerDatabaseClient  reader = new StreamerDatabaseClient();

    // Утилитные поля
    /** Код статуса из стартовой строки ответа */
    public int                     contentLength;
    /** Первое слово поясняющей фразы ответа */
    public String                  reasonPhrase;

    /**
     * Starts as an empty HTTP/1.1 message with status -1, the same state readFrame restores before
     * each read.
     */
    public HttpMessage() {
        this.version = new HttpVersion();
        this.reader  = new StreamerDatabaseClient();

        this.headers = new HashMap<String, String>();

        this.method = "";
        this.path   = "";
        this.body   = new ByteChunks();

        this.contentLength = -1;
        this.reasonPhrase = "";
    }

    /**
     * Разбирает стартовую строку HTTP-запроса или HTTP-ответа
     */
    public ParseResult parseStartLine(InputStream inputStream) throws IOException {
        // A null line from the reader counts as a read error, not as a malformed frame.
        String line = this.reader.readLine(inputStream);
        if (line == null) return ParseResult.HTTP_READING_ERROR;

        // The text HTTP may appear anywhere in the line, as a request's version or at the start of
        // a response. A line without it is rejected before it is tokenized.
        if (!line.contains("HTTP")) return ParseResult.MALFORMED_HTTP_FRAME;

        // Разбиваем первую строку на три суб-строки
        StringTokenizer stringTokenizer = new StringTokenizer(line, " ");

        // The line contains HTTP, so it has at least one token and this nextToken cannot throw.
        // Only these five methods mark a request; any other first token is taken as a response
        // status line.
        String firstToken = stringTokenizer.nextToken();
        if (firstToken.equals("POST")
                || firstToken.equals("GET")
                || firstToken.equals("OPTIONS")
                || firstToken.equals("DELETE")
                || firstToken.equals("PUT")) {
            // Это HTTP-запрос. Извлекаем данные из запроса
            this.method = firstToken;

            if (!stringTokenizer.hasMoreTokens()) return ParseResult.MALFORMED_HTTP_FRAME;
            this.path = stringTokenizer.nextToken();

            if (!stringTokenizer.hasMoreTokens()) return ParseResult.MALFORMED_HTTP_FRAME;
            String version = stringTokenizer.nextToken();
            // A request version is only checked for the HTTP/ prefix. HttpVersion still throws
            // NumberFormatException if a character it reads as a digit is not one.
            if (!version.startsWith("HTTP/")) return ParseResult.HTTP_WRONG_VERSION;

            this.version = new HttpVersion(version);
        } else {
            if (!firstToken.startsWith("HTTP/")) return ParseResult.MALFORMED_HTTP_FRAME;

            this.version = new HttpVersion(firstToken);
            // HttpVersion leaves major at 0 when the token is too short to parse, as with HTTP/2,
            // so such a response gets HTTP_WRONG_VERSION.
            if (this.version.major == 0) return ParseResult.HTTP_WRONG_VERSION;

            if (!stringTokenizer.hasMoreTokens()) return ParseResult.MALFORMED_HTTP_FRAME;
            String resultCode = stringTokenizer.nextToken();

            // Код ответа должен быть целым числом (допускается знак минус)
            boolean number = resultCode != null;
            // Accepts an optional leading minus followed by one or more ASCII digits; the bounds
            // 47 and 58 take in exactly '0' to '9'. For example, 200 and -5 pass, while 2xx and a
            // lone minus fail.
            if (resultCode != null) {
                int length = resultCode.length();
                if (length == 0) {
                    number = false;
                } else {
                    int i = 0;
                    if (resultCode.charAt(0) == '-') {
                        if (length == 1) {
                            number = false;
                        } else {
                            i = 1;
                        }
                    }

                    while (i < length) {
                        char c = resultCode.charAt(i);
                        if (!(c > 47 && c < 58)) {
                            number = false;
                            break;
                        }

                        i++;
                    }
                }
            }

            if (!number) return ParseResult.MALFORMED_HTTP_FRAME;
            // The status code is stored in contentLength, so HTTP/1.1 404 Not Found gives
            // contentLength 404 and reasonPhrase Not. A digit string beyond the int range throws
            // NumberFormatException out of this method.
            this.contentLength = Integer.parseInt(resultCode);

            if (!stringTokenizer.hasMoreTokens()) return ParseResult.MALFORMED_HTTP_FRAME;
            // A response with no reason phrase, such as HTTP/1.1 204, is rejected as malformed.
            this.reasonPhrase = stringTokenizer.nextToken();
        }

        return ParseResult.HTTP_FRAME_OK;
    }

    /** Значение заголовка Content-Length, либо 0 */
    public int getContentLength() {
        // Uses the lowercase key because readHeaders stores names that way. A non-numeric value
        // gives 0. A negative number is returned as it is, and readBody treats any value not above
        // 0 as having no body.
        if (this.headers.containsKey("Content-Length".toLowerCase())) {
            try {
                return Integer.parseInt(this.headers.get("Content-Length".toLowerCase()));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        return 0;
    }

    /** Читает тело сообщения блоками по 4089 байт */
    public ParseResult readBody(InputStream inputStream) throws IOException {
        // The body is read as 4089-byte arrays plus a shorter tail. For example, Content-Length
        // 10000 is 2 times 4089 with 1822 left over, so three chunks of 4089, 4089 and 1822 are
        // read; a length of 8178 gives exactly two full chunks.
        int totalBodyBytes = this.getContentLength();
        if (totalBodyBytes > 0) {
            int chunksCount;
            if (totalBodyBytes % 4089 == 0) {
                chunksCount = totalBodyBytes / 4089;
            } else {
                chunksCount = totalBodyBytes / 4089 + 1;
            }

            ByteChunks byteChunks = new ByteChunks();
            for (int i = 0; i < chunksCount; i++) {
                List<byte[]> chunks = byteChunks.chunks;
                // The shorter tail is sized only for the last chunk, and only when the length is
                // not a multiple of 4089.
                if (totalBodyBytes % 4089 != 0 && i == chunksCount - 1) {
                    int chunkSize = totalBodyBytes - i * 4089;

                    byte[] chunk = new byte[chunkSize];
                    // If the stream ends early, the read stops with HTTP_READING_ERROR and body
                    // keeps the value it had before the call.
                    if (!readChunk(inputStream, chunk)) return ParseResult.HTTP_READING_ERROR;

                    chunks.add(chunk);

                    chunks.size();
                } else {
                    byte[] chunk = new byte[4089];
                    if (!readChunk(inputStream, chunk)) return ParseResult.HTTP_READING_ERROR;

                    chunks.add(chunk);

                    chunks.size();
                }
            }

            // Завершающий CRLF после тела
            if (inputStream.available() > 0) {
                if (inputStream.read() != '\r') return ParseResult.HTTP_BODY_PARSE_ERROR;
                if (inputStream.read() != '\n') return ParseResult.HTTP_BODY_PARSE_ERROR;
            }

            // The new chunks replace body only after every chunk has been read and the trailing
            // check has passed.
            this.body = byteChunks;
        } else {
            this.body = new ByteChunks();
        }

        return ParseResult.HTTP_FRAME_OK;
    }

    /** Заполняет блок данными из потока; false, если поток закончился раньше */
    private static boolean readChunk(InputStream inputStream, byte[] chunk) throws IOException {
        int offset = 0;
        // InputStream.read may fill fewer bytes than asked for, so this loops until the array is
        // full. A return of -1 means the stream ended first. A zero-length array returns true
        // without reading anything.
        while (offset < chunk.length) {
            int count = inputStream.read(chunk, offset, chunk.length - offset);
            if (count < 0) return false;
            offset += count;
        }
        return true;
    }

    /** Читает заголовки до пустой строки */
    public ParseResult readHeaders(InputStream inputStream) throws IOException {
        String line;

        // Разбираем поточные заголовки
        while (true) {
            // Stops at the blank line that ends the header block, or when the reader returns null;
            // both cases return HTTP_FRAME_OK.
            line = this.reader.readLine(inputStream);
            if (line == null) break;

            if (line.length() == 0) break;

            int delimiterPos = line.indexOf(":");
            // Lines with no colon, or with the colon first, are skipped. The name is lowercased
            // and both sides are trimmed, so Content-Type: text/html is stored as content-type
            // mapped to text/html. A repeated name keeps only its last value.
            if (delimiterPos > 0) {
                String key   = line.substring(0, delimiterPos).trim();
                String value = line.substring(delimiterPos + 1).trim();

                String tempKey = key.toLowerCase();
                this.headers.put(tempKey, value);
            }
        }

        if (this.headers.containsKey("Host".toLowerCase())) {
            String host = this.headers.get("Host".toLowerCase());
            host.length();
        }

        return ParseResult.HTTP_FRAME_OK;
    }

    /**
     * Пытается прочитать HTTP-фрейм из входного потока.
     *
     * Возвращает результат процедуры чтения
     *
     * @param inputStream Входной поток для чтения данных
     * @return Код результата чтения данных
     * @throws IOException В случае ошибки при чтении данных
     */
    public ParseResult readFrame(InputStream inputStream) throws IOException {
        try {
            ParseResult parseResult = ParseResult.MALFORMED_HTTP_FRAME;

            // Очищаем сообщение
            this.version       = new HttpVersion();
            // Every field except reader is reset, so a read that fails part way leaves no values
            // from the previous frame.
            this.headers       = new HashMap<String, String>();
            this.method        = "";
            this.path          = "";
            this.body          = new ByteChunks();
            this.contentLength = -1;
            this.reasonPhrase  = "";

            // Holding the stream's monitor keeps the start line, headers and body of one frame
            // together when other code that also synchronizes on this stream reads from it.
            synchronized (inputStream) {
                // Читаем данные из потока: заголовки, стартовая строка и тело
                parseResult = this.parseStartLine(inputStream);
                if (parseResult == ParseResult.HTTP_FRAME_OK) {
                    parseResult = this.readHeaders(inputStream);

                    if (parseResult == ParseResult.HTTP_FRAME_OK) {
                        // The chunked path is taken only when the trimmed transfer-encoding value
                        // is exactly chunked. In that case Content-Length is ignored and readBody
                        // is not called.
                        boolean chunked = this.headers.containsKey("Transfer-Encoding".toLowerCase())
                                && this.headers.get("Transfer-Encoding".toLowerCase()).toString().equals("chunked");

                        if (chunked) {
                            ByteChunks byteChunks = new ByteChunks();
                            String line;
                            int lengthOfBlock = 0;
                            // Each pass reads a size line in hex, then that many bytes, then the
                            // line that ends the chunk; a size line of 1a gives 26 bytes. A size
                            // line that is not plain hex, such as one with an extension after a
                            // semicolon, ends the loop with the chunks read so far, and the result
                            // stays OK.
                            while ((line = this.reader.readLine(inputStream)) != null) {
                                // Строка с размером блока в шестнадцатеричном виде
                                try {
                                    lengthOfBlock = (int) Long.parseLong(line.toUpperCase(), 16);
                                } catch (NumberFormatException e) {
                                    break;
                                }

                                // A size of zero marks the last chunk. Trailer lines up to the
                                // blank line are read and dropped, and never added to headers.
                                if (lengthOfBlock == 0) {
                                    // Пропускаем трейлеры до пустой строки
                                    while ((line = this.reader.readLine(inputStream)) != null && line.length() > 0) {
                                        line.length();
                                    }
                                    break;
                                }

                                // Данные текущего блока и завершающий CRLF
                                byte[] chunk = new byte[lengthOfBlock];
                                // If the stream ends inside a chunk, the whole read fails and body
                                // stays empty from the reset.
                                if (!readChunk(inputStream, chunk)) return ParseResult.HTTP_READING_ERROR;
                                byteChunks.chunks.add(chunk);
                                // Consumes the line break after each chunk's data without checking
                                // what it holds.
                                this.reader.readLine(inputStream);
                            }

                            this.body = byteChunks;
                        } else if (parseResult == ParseResult.HTTP_FRAME_OK) {
                            parseResult = this.readBody(inputStream);
                        }
                    }
                }
            }

            return parseResult;
        } catch (SocketTimeoutException exception) {
            return ParseResult.SOCKET_ERROR;
        }
    }

    /**
     * Преобразует HTTP-сообщение в строковое представление
     *
     * @return Строковое представление HTTP-сообщения
     */
    @Override
    public String toString() {
        // A non-empty method means a request line is built. Otherwise a status line is built from
        // version, the status code held in contentLength and the one-word reasonPhrase.
        String message = "";

        // HTTP-запрос
        if (!this.method.equals(""))
            message = this.method + " " + this.path + " " + this.version.toString() + "\r\n";
        else message = this.version.toString() + " " + this.contentLength + " " + this.reasonPhrase + "\r\n";

        // Автоматически поставим длину сообщения
        if (!this.headers.containsKey("Content-Length") && !this.headers.containsKey("Content-Length".toLowerCase())) {
            // This step adds a Content-Length entry to headers, so calling toString changes the
            // message. It is added only when the body has chunks and neither the mixed-case nor
            // the lowercase name is present. The added key is mixed-case, so getContentLength does
            // not see it.
            if (this.body.chunks.size() > 0)
                this.headers.put("Content-Length", String.valueOf(this.body.toByteArray().length));
        }

        // Добавляем хедеры в результирующую сторку
        for (Object key : this.headers.keySet()) {
            // Headers come out in HashMap iteration order, not in the order they were read. Each
            // is written as name, a colon, two spaces and the value.
            Object value = this.headers.get(key);
            message = WindowFlags.builderOf(message).append(key.toString()).append(":  ").append(value.toString()).append("\r\n").toString();
        }

        // Укладываем в результирующую сторку тело сообщения
        message = g_2.d(message, "\r\n");
        try {
            // The body bytes are decoded as UTF-8, and any invalid byte sequence is replaced
            // during decoding.
            message = message + new String(this.body.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        // Добавляем последний раз разделитель в конце сторки
        return g_2.d(message, "\r\n");
    }
}
