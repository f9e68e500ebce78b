// Cases that R8 merged into MultiCallback from libraries (their own copies are in the served jars), moved here
// verbatim from MultiCallback. This file stays out of the build (README, "Left out").

import gc.f0_2
import gc.r0_2

import ly.img.android.pesdk.ui.panels.FrameToolPanel
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.utils.FilteredDataSourceIdItemList
import x7.p_2

    : p.a_2,
      com.google.android.material.tabs.d_2.b_2,
      y7.a_2.a_3,
      p_2.a_2,
      b8.d_2.b_2,
      fc.b_2,

    override fun f(listener: b8.c0_2.a_2) { listener.k((target as b8.p_2.a_2).e) }

    override fun h(tab: TabLayout.g_2, position: Int)

        tab.a((tabOptions.first as List<*>)[position] as CharSequence)
    }

    override fun itemShouldBeInList(item: Any?): Boolean
    {
        return FrameToolPanel.d(target as FrameToolPanel, item as FrameItem)
    }

    override fun d(): Any?
    {
        return (target as x7.c_2).d()

    override fun onFailure(exception: Exception) { RemoteConfigManager.b(target as RemoteConfigManager, exception) }

    // Under the lock, a state is recorded in c only while b is an fc.c_2, and it is passed to b
    // either way.
    override fun a(state: fc.a_2) { val deferred = target as ac.a_2; synchronized(deferred) { if (deferred.b is fc.c_2) {
        deferred.c.add(state) }
        deferred.b.a(state); } }

    // Groups cursor rows by the id in column 0, pairing columns 1 and 2 into a set per id.
    // Example: rows (1,a,b), (1,a,b), (2,c,d) give {1: {(a,b)}, 2: {(c,d)}}. Output goes into the
    // map and null is returned.
    override fun apply(input: Any?): Any?
    {
        val map = target as MutableMap<Long, MutableSet<p_2.b_2>>
        val from = input as Cursor
        while (from.moveToNext())
        {
            val id = from.getLong(0)
            var tableInfos: MutableSet<p_2.b_2>? = map.get(id)
            if (tableInfos == null)
            {
                tableInfos = HashSet()
                map.put(id, tableInfos)
            }
            tableInfos.add(p_2.b_2(from.getString(1), from.getString(2)))
        }
        return null
    }

            // A failed enqueue returns false and keeps the report file; success returns true even
            // if the file cannot be deleted.
            6 ->
            {
                val owner = target as r0_2

                if (!result.isSuccessful())
                {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", result.getException())
                    return false
                }

                val reportResult = result.result as f0_2
                val logger = cf.g_2.b
                logger.e("Crashlytics report successfully enqueued to DataTransport: " + reportResult.c())

                val reportFile = reportResult.b()
                if (reportFile.delete())
                {
                    logger.e("Deleted report file: " + reportFile.path)
                }
                else
                {
                    logger.j("Crashlytics could not delete report file: " + reportFile.path, null)
                }

                return true
            }
