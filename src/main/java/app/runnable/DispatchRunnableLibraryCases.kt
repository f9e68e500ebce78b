// Cases that R8 merged into DispatchRunnable from libraries (their own copies are in the served jars), moved here
// verbatim from DispatchRunnable. This file stays out of the build (README, "Left out").

import app.camera.CameraPreviewTexture
import cameraconfig.CameraFacing

import com.appsflyer.internal.AFc1iSDK
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.b_2

import je.d_2
import listeners.ListenerWrapper
import login.DeviceLoginFragment
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.operator.preview.GlCameraDrawOperation
import ly.img.android.pesdk.backend.operator.preview.GlCameraInputCorrectionOperation
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation
import ly.img.android.pesdk.backend.operator.preview.GlOperator
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.widgets.TrimSlider

            /**
             * Kind 0: when the holder d is set, a non-null a is handed to result.b; otherwise the
             * holder's b goes to the listeners.
             */
            0 -> {
                val result = target as z2.j0_2
                val holder = result.d
                if (holder != null) {
                    val value = holder.a
                    if (value != null) {
                        result.b(value)
                    } else {
                        val exception = holder.b
                        // The listener collection result.b is copied and walked while holding
                        // result's lock, so each listener present at the copy gets the value; with
                        // none, the message is only logged.
                        synchronized(result) {
                            val loadedListenerCopy = ArrayList(result.b)
                            if (loadedListenerCopy.isEmpty()) {
                                l3.c_2.c("Lottie encountered an error but no failure listener was added:", exception)
                            } else {
                                for (listener in loadedListenerCopy) {
                                    listener.onResult(exception)
                                }
                            }
                        }
                    }
                }
            }
            /**
             * Kind 1 hands the target to the static AFc1iSDK.c.
             */
            1 -> {
                AFc1iSDK.c(target as AFc1iSDK)
            }
            /**
             * Kind 2 starts the device login on the target fragment.
             */
            2 -> {
                val deviceLoginFragment = target as DeviceLoginFragment
                deviceLoginFragment.startLogin()
            }
            /**
             * Kind 3 wraps the listener with wrapper kind 3 and sends it through the listener's
             * own dispatcher.
             */
            3 -> {
                val pollActionListener = target as PollActionListener
                val listenerWrapper = ListenerWrapper(pollActionListener, 3)
                pollActionListener.dispatcher.dispatch(listenerWrapper)
            }
            4 -> {
                (target as com.google.android.exoplayer2.ui.a_2).m()
            }
            /**
             * Kind 5 builds one app start trace plus three subtraces and passes the result to
             * appStartTrace.b.c with FOREGROUND_BACKGROUND.
             */
            5 -> {
                val appStartTrace = target as AppStartTrace
                val build = je.m_2.Q()
                build.t(b_2.APP_START_TRACE_NAME.toString())
                build.r(appStartTrace.b().a)
                val appStartTime = appStartTrace.b()
                // Each span gets a name, the a value of its start point and the difference of b
                // values between its end and start; with b() at 100, q at 300, r at 350 and s at
                // 400, the whole trace gets 300 and the three parts 200, 50 and 50, which add up
                // to it.
                build.s(appStartTrace.s.b - appStartTime.b)
                // Sized for the three subtraces added below.
                val subtraces: MutableList<je.m_2> = ArrayList(3)

                val onCreateTrace = je.m_2.Q()
                onCreateTrace.t(b_2.ON_CREATE_TRACE_NAME.toString())
                onCreateTrace.r(appStartTrace.b().a)
                val onCreateStart = appStartTrace.b()
                onCreateTrace.s(appStartTrace.q.b - onCreateStart.b)
                subtraces.add(onCreateTrace.l() as je.m_2)

                val onStartTrace = je.m_2.Q()
                onStartTrace.t(b_2.ON_START_TRACE_NAME.toString())
                onStartTrace.r(appStartTrace.q.a)
                onStartTrace.s(appStartTrace.r.b - appStartTrace.q.b)
                subtraces.add(onStartTrace.l() as je.m_2)

                val onResumeTrace = je.m_2.Q()
                onResumeTrace.t(b_2.ON_RESUME_TRACE_NAME.toString())
                onResumeTrace.r(appStartTrace.r.a)
                onResumeTrace.s(appStartTrace.s.b - appStartTrace.r.b)
                subtraces.add(onResumeTrace.l() as je.m_2)

                // build.n() runs before each of the static A and C calls that act on build.b.
                build.n()
                je.m_2.A(build.b, subtraces)

                val perfSession = appStartTrace.y.a()
                build.n()
                je.m_2.C(build.b, perfSession)

                appStartTrace.b.c(build.l(), d_2.FOREGROUND_BACKGROUND)
            }

            /**
             * Kind 12 sets up the preview renderer's matrices, texture and operator chain, then
             * reports the camera state as ready.
             */
            12 -> {
                val cameraView = target as ly.img.android.acs.c_2
                val renderer = cameraView.b
                val stateHolder = cameraView.a
                val width = cameraView.c
                val height = cameraView.d

                // e is read under stateHolder's lock; the block then works on that value.
                synchronized(stateHolder) { stateHolder.e }.also {
                    // angle turns e by a further 270 degrees: e = 0 gives 270, e = 90 gives 0, e =
                    // 180 gives 90, and the texture matrix is then rotated by -angle around z.
                    val angle = (it + 270) % 360
                    Matrix.setIdentityM(renderer.modelMatrix, 0)
                    Matrix.setIdentityM(renderer.textureMatrix, 0)
                    Matrix.rotateM(renderer.textureMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f)
                    Matrix.scaleM(renderer.textureMatrix, 0, -1.0f, 1.0f, 1.0f)
                    // The view matrix looks from z = 5 toward the origin with y up.
                    Matrix.setLookAtM(
                        renderer.viewMatrix,
                        0,
                        0.0f,
                        0.0f,
                        5.0f,
                        0.0f,
                        0.0f,
                        0.0f,
                        0.0f,
                        1.0f,
                        0.0f
                    )

                    Matrix.setIdentityM(renderer.textureMatrix, 0)
                    Matrix.rotateM(
                        renderer.textureMatrix,
                        0,
                        (-angle).toFloat(),
                        0.0f,
                        0.0f,
                        1.0f
                    )
                    val isFrontFacingCamera = stateHolder.a.c === CameraFacing.FRONT
                    stateHolder.b()

                    // An existing cameraTexture is reused; a new one is stored back below, so
                    // later runs reuse it.
                    val renderer2 = renderer.cameraTexture ?: CameraPreviewTexture()
                    renderer2.setBehave(
                        9729,
                        33071
                    )
                    renderer2.bindPreview(stateHolder, renderer)
                    renderer.cameraTexture = renderer2
                    // The operator is made once per renderer, sized width by height, with the
                    // operations in this order: input correction, filter, draw.
                    if (renderer.glOperator == null) {
                        val glOperator = GlOperator(renderer.glContext, width, height)
                        renderer.glOperator = glOperator
                        glOperator.setGlOperation(
                            GlCameraInputCorrectionOperation::class.java,
                            GlFilterOperation::class.java,
                            GlCameraDrawOperation::class.java
                        )
                    }
                }
                // Readiness is signalled only after the texture and operator above are in place.
                val cameraPreviewView = target as ly.img.android.acs.c_2
                cameraPreviewView.a.e()
                cameraPreviewView.getStateHandler().getStateModel(
                    CameraState::class.java
                ).notifyIsReady()
            }
            /**
             * Kinds 13 to 15 and every other kind pass the target to a static method of its class.
             */
            13 -> {
                HelperUtil.process((target as HelperUtil))
            }
            14 -> {
                ImgLyUITextureView.a(target as ImgLyUITextureView)
            }
            15 -> AbstractToolPanel.b(target as AbstractToolPanel)
            else -> TrimSlider.b(target as TrimSlider)
