/*
 * Collects report files from the directory that w6.e_2.b gives, keeps those whose b() is true, and
 * sorts them with ReportComparator kind 0. It then passes up to five of them as a JSON array under
 * "anr_reports" to w6.e_2.f, along with a ReportUploadCallback. Nothing runs when u6.h0_2.z() is
 * true, and throwables go to z6.a_2.a.
 */
package anr

import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray

object AnrReportSender {

    @JvmStatic
    fun sendAnrReports() {
        if (z6.a_2.b(AnrReportSender::class.java)) {
            return
        }
        try {
            if (u6.h0_2.z()) {
                return
            }
            val reportDirectory: File? = w6.e_2.b()
            // A null directory or listing becomes an empty array, so an empty JSON array is still
            // handed to w6.e_2.f.
            val anrReports: Array<File> =
                reportDirectory?.listFiles(w6.d_2(0))
                    ?: emptyArray()
            val reports: MutableList<w6.a_2> = ArrayList(anrReports.size)
            for (file in anrReports) {
                reports.add(w6.a_2(file))
            }

            // Remove the reports that should not be sent
            val validReports: MutableList<w6.a_2> = mutableListOf()
            for (minidump in reports) {
                if (minidump.b()) {
                    validReports.add(minidump)
                }
            }

            validReports.sortWith(ReportComparator(0))

            // Send no more than 5 reports at once
            val report = JSONArray()
            // With eight valid reports, indices 0 to 4 go into the array, while the callback
            // receives all eight.
            val reportCount: Int = minOf(
                validReports.size,
                5
            )
            for (i in 0 until reportCount) {
                val anrReport = validReports.get(i)
                report.put(anrReport)
            }
            w6.e_2.f(
                "anr_reports",
                report,
                ReportUploadCallback(validReports)
            )
        } catch (th: Throwable) {
            z6.a_2.a(AnrReportSender::class.java, th)
        }
    }

    val sending = AtomicBoolean(false)
}
