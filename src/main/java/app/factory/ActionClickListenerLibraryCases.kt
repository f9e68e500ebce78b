// Cases that R8 merged into ActionClickListener from libraries (their own copies are in the served jars), moved here
// verbatim from ActionClickListener. This file stays out of the build (README, "Left out").
import model.Folder

                val adapter = target as FolderAdapter
                val folder = argument as Folder
                adapter.onFolderClick(folder)

                    androidx.datastore.preferences.protobuf.NoOpObserver.f(
                        androidx.activity.OutlineHelper.printTraceAndStartBuilder(
                            "Analytics track exception ",
                            e
                        ),
                        Unit,
                        "AnalyticsApiImpl"
                    )
