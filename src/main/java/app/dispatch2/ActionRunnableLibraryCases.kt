// Cases that R8 merged into ActionRunnable from libraries (their own copies are in the served jars), moved here
// verbatim from ActionRunnable. This file stays out of the build (README, "Left out").

import je.d_2
import je.m_2
import uc.s0_2

            1 -> {
                val task = (target as s0_2.b_2)
                task.a((argument as vd.b_2).a)
            }
            2 -> {
                val trace = target as AppStartTrace
                val builder = argument as m_2.b_2
                val inner = builder.l() as m_2
                val display = d_2.FOREGROUND_BACKGROUND
                trace.b.c(inner, display)
            }
            3 -> {
                val listener = target as he.a_2
                val client = argument as l_2
                val info = listener.b(client)
                // Only a non-null result is added, so the list never gains null entries.
                if (info != null) {
                    listener.a.add(info)
                }
            }
            4 -> {
                val listener = target as he.d_2
                val client = argument as l_2
                val info = listener.c(client)
                if (info != null) {
                    listener.b.add(info)
                }
            }
