// Stand-in for the camera device, which these machines lack (no served package fakes one for
// CameraX). The manifest setting androidx.camera.core.impl.MetadataHolderService
// .DEFAULT_CONFIG_PROVIDER names the camera implementation that CameraX loads: on a phone that is
// camera-camera2's Camera2Config$DefaultProvider, here camera.standin.StandInCameraConfig. It offers
// a back camera "0" (with flash) and a front camera "1"; the real CameraX use cases bind to them,
// and a still capture hands ImageCapture a JPEG frame of one plain colour per lens (back blue,
// front orange) at the stream size, which CameraX then writes to the file as it would on a phone.
// Preview and analysis streams get no frames.
package camera.standin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraUnavailableException
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.CameraOrientationUtil
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.ImmutableZoomState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** The CameraX configuration that the manifest setting names. */
class StandInCameraConfig : CameraXConfig.Provider {
    override fun getCameraXConfig(): CameraXConfig = CameraXConfig.Builder()
        .setCameraFactoryProvider { _, _, _, _, _, _ -> StandInCameraFactory() }
        .setDeviceSurfaceManagerProvider { _, _, _ -> StandInSurfaceManager() }
        .setUseCaseConfigFactoryProvider { StandInUseCaseConfigFactory() }
        .build()
}

class StandInCameraFactory : CameraFactory {
    private val cameras = linkedMapOf(
        "0" to StandInCamera("0", CameraSelector.LENS_FACING_BACK, Color.rgb(40, 90, 200)),
        "1" to StandInCamera("1", CameraSelector.LENS_FACING_FRONT, Color.rgb(230, 130, 40))
    )
    private val coordinator = StandInCoordinator()

    override fun getCamera(cameraId: String): CameraInternal = cameras[cameraId]
        ?: throw CameraUnavailableException(CameraUnavailableException.CAMERA_ERROR)

    override fun getAvailableCameraIds(): Set<String> = cameras.keys

    override fun getCameraCoordinator(): CameraCoordinator = coordinator

    /**
     * Gives null, where CameraX's Camera2 implementation returns its camera manager.
     */
    override fun getCameraManager(): Any? = null

    override fun getCameraPresenceSource() =
        ConstantObservable.withValue(cameras.keys.map { androidx.camera.core.CameraIdentifier.create(it) })

    override fun onCameraIdsUpdated(cameraIds: List<String>) = Unit
}

/** One camera of the stand-in: opens at once and answers still captures with a plain frame. */
class StandInCamera(cameraId: String, lensFacing: Int, private val frameColor: Int) : CameraInternal {
    private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
    private val control = StandInCameraControl(this)
    private val info = StandInCameraInfo(cameraId, lensFacing, control.torchState())
    private val attached = mutableSetOf<UseCase>()

    /**
     * Goes straight to OPEN with no device session, skipping the OPENING state a real camera
     * passes through.
     */
    override fun open() = state.postValue(CameraInternal.State.OPEN)

    override fun close() = state.postValue(CameraInternal.State.CLOSED)

    /**
     * Release completes at once; there is no device to free.
     */
    override fun release(): ListenableFuture<Void> = Futures.immediateFuture(null)

    override fun getCameraState(): Observable<CameraInternal.State> = state

    override fun attachUseCases(useCases: Collection<UseCase>) {
        for (useCase in useCases) {
            if (attached.add(useCase)) {
                useCase.onSessionStart()
                useCase.onCameraControlReady()
            }
        }
    }

    override fun detachUseCases(useCases: Collection<UseCase>) {
        for (useCase in useCases) {
            if (attached.remove(useCase)) useCase.onSessionStop()
        }
    }

    override fun getCameraControlInternal(): CameraControlInternal = control

    override fun getCameraInfoInternal(): CameraInfoInternal = info

    override fun onUseCaseActive(useCase: UseCase) = Unit

    override fun onUseCaseInactive(useCase: UseCase) = Unit

    override fun onUseCaseUpdated(useCase: UseCase) = Unit

    override fun onUseCaseReset(useCase: UseCase) = Unit

    /** The frame a still capture of the given size delivers, as JPEG bytes. */
    fun shootJpeg(size: Size): ByteArray {
        val frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        frame.eraseColor(frameColor)
        val out = ByteArrayOutputStream()
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out)
        frame.recycle()
        return out.toByteArray()
    }
}

class StandInCameraControl(private val camera: StandInCamera) :
    CameraControlInternal by CameraControlInternal.DEFAULT_EMPTY_INSTANCE {
    private var flash = 2
    private val torch = MutableLiveData(TorchState.OFF)

    override fun getFlashMode(): Int = flash

    override fun setFlashMode(flashMode: Int) {
        flash = flashMode
    }

    override fun enableTorch(torch: Boolean): ListenableFuture<Void> {
        this.torch.postValue(if (torch) TorchState.ON else TorchState.OFF)
        return Futures.immediateFuture(null)
    }

    fun torchState(): LiveData<Int> = torch

    /** Each request's frame goes to the stand-in readers among its target surfaces. */
    override fun submitStillCaptureRequests(
        captureConfigs: List<CaptureConfig>, captureMode: Int, flashType: Int
    ): ListenableFuture<List<Void?>> {
        // Answers synchronously with one plain-colour JPEG per target and ignores captureMode and
        // flashType. Surfaces that no StandInImageReader owns get nothing, unlike a real capture,
        // which fills every target.
        for (config in captureConfigs) {
            for (target in config.surfaces) {
                val reader = StandInImageReader.forSurface(target.surface.get()) ?: continue
                reader.deliver(camera.shootJpeg(Size(reader.width, reader.height)))
            }
        }
        return Futures.immediateFuture(captureConfigs.map { null })
    }
}

class StandInCameraInfo(
    private val cameraId: String, private val lensFacing: Int, private val torch: LiveData<Int>
) : CameraInfoInternal {
    private val sizes = listOf(Size(1920, 1080), Size(1440, 1080), Size(1280, 720), Size(640, 480))

    override fun getCameraId(): String = cameraId

    override fun getLensFacing(): Int = lensFacing

    override fun getSensorRotationDegrees(): Int = getSensorRotationDegrees(Surface.ROTATION_0)

    override fun getSensorRotationDegrees(relativeRotation: Int): Int =
        CameraOrientationUtil.getRelativeImageRotation(
            CameraOrientationUtil.surfaceRotationToDegrees(relativeRotation), 0,
            lensFacing == CameraSelector.LENS_FACING_BACK
        )

    override fun hasFlashUnit(): Boolean = lensFacing == CameraSelector.LENS_FACING_BACK

    override fun getTorchState(): LiveData<Int> = torch

    /**
     * Zoom is fixed: the current, minimum and maximum ratios are all 1.
     */
    override fun getZoomState(): LiveData<ZoomState> = MutableLiveData(ImmutableZoomState.create(1f, 1f, 1f, 0f))

    /**
     * Exposure compensation is reported as unsupported, with range 0..0.
     */
    override fun getExposureState(): ExposureState = object : ExposureState {
        override fun getExposureCompensationIndex() = 0
        override fun getExposureCompensationRange(): Range<Int> = Range(0, 0)
        override fun getExposureCompensationStep(): Rational = Rational.ZERO
        override fun isExposureCompensationSupported() = false
    }

    override fun getCameraState(): LiveData<CameraState> = MutableLiveData(CameraState.create(CameraState.Type.OPEN))

    override fun getImplementationType(): String = CameraInfo.IMPLEMENTATION_TYPE_UNKNOWN

    /**
     * Null here, where the Camera2 implementation gives a CameraCharacteristics.
     */
    override fun getCameraCharacteristics(): Any? = null

    override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null

    /**
     * Session capture callbacks are dropped and never called.
     */
    override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) = Unit

    override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) = Unit

    override fun getCameraQuirks(): Quirks = Quirks(emptyList())

    override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY

    override fun getTimebase(): Timebase = Timebase.UPTIME

    override fun getSupportedOutputFormats(): Set<Int> =
        setOf(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE)

    override fun getSupportedResolutions(format: Int): List<Size> = sizes

    override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()

    override fun getSupportedDynamicRanges(): Set<DynamicRange> = setOf(DynamicRange.SDR)

    override fun isHighSpeedSupported() = false

    override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()

    override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()

    override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()

    override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()

    override fun getSensorRect(): Rect = Rect(0, 0, sizes[0].width, sizes[0].height)

    override fun isPreviewStabilizationSupported() = false

    override fun isVideoStabilizationSupported() = false
}

/** Picks for each use case the first size of its sorted list of supported sizes. */
class StandInSurfaceManager : CameraDeviceSurfaceManager {
    override fun transformSurfaceConfig(
        cameraMode: Int, cameraId: String, imageFormat: Int, size: Size, streamUseCase: StreamUseCase
    ): SurfaceConfig = SurfaceConfig.create(
        if (imageFormat == ImageFormat.JPEG) SurfaceConfig.ConfigType.JPEG else SurfaceConfig.ConfigType.PRIV,
        SurfaceConfig.ConfigSize.PREVIEW
    )

    override fun getSuggestedStreamSpecs(
        cameraMode: Int,
        cameraId: String,
        existingSurfaces: List<AttachedSurfaceInfo>,
        newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
        isPreviewStabilizationOn: Boolean,
        hasVideoCapture: Boolean,
        isFeatureComboInvocation: Boolean,
        findMaxSupportedFrameRate: Boolean
    ): SurfaceStreamSpecQueryResult = SurfaceStreamSpecQueryResult(
        newUseCaseConfigsSupportedSizeMap.mapValues { StreamSpec.builder(it.value.first()).build() },
        emptyMap(),
        30
    )

    override fun onCamerasUpdated(cameraIds: List<String>) = Unit
}

/** The defaults CameraX takes from the camera implementation; still captures read stand-in readers. */
class StandInUseCaseConfigFactory : UseCaseConfigFactory {
    override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int): Config {
        val bundle = MutableOptionsBundle.create()
        bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.Builder().build())
        bundle.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
        bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.Builder().build())
        bundle.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
        if (captureType == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE) {
            bundle.insertOption(
                ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                ImageReaderProxyProvider { width, height, format, queueDepth, _ ->
                    StandInImageReader(width, height, format, queueDepth)
                })
        }
        return OptionsBundle.from(bundle)
    }
}

/** The queue that a still capture's frames land in; found by the surface it hands to CameraX. */
class StandInImageReader(
    private val width: Int, private val height: Int, private val format: Int, private val maxImages: Int
) : ImageReaderProxy {
    private val surface = Surface(SurfaceTexture(false))
    private val images = ArrayDeque<ImageProxy>()
    private var listener: ImageReaderProxy.OnImageAvailableListener? = null
    private var listenerExecutor: Executor? = null

    init {
        synchronized(readers) { readers[surface] = this }
    }

    fun deliver(jpeg: ByteArray) {
        synchronized(images) { images.addLast(JpegImage(jpeg, width, height)) }
        val l = listener ?: return
        listenerExecutor?.execute { l.onImageAvailable(this) }
    }

    override fun acquireLatestImage(): ImageProxy? = synchronized(images) {
        val last = images.removeLastOrNull()
        images.clear()
        last
    }

    override fun acquireNextImage(): ImageProxy? = synchronized(images) { images.removeFirstOrNull() }

    override fun close() {
        synchronized(readers) { readers.remove(surface) }
        surface.release()
    }

    override fun getHeight() = height

    override fun getWidth() = width

    override fun getImageFormat() = format

    override fun getMaxImages() = maxImages

    override fun getSurface(): Surface = surface

    override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
        this.listener = listener
        listenerExecutor = executor
    }

    override fun clearOnImageAvailableListener() {
        listener = null
        listenerExecutor = null
    }

    companion object {
        private val readers = HashMap<Surface, StandInImageReader>()

        fun forSurface(surface: Surface?): StandInImageReader? = synchronized(readers) { readers[surface] }
    }
}

/** A JPEG frame in one plane, as a camera's JPEG stream delivers it. */
class JpegImage(jpeg: ByteArray, private val width: Int, private val height: Int) : ImageProxy {
    private val plane = object : ImageProxy.PlaneProxy {
        private val buffer = ByteBuffer.wrap(jpeg)
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer(): ByteBuffer = buffer
    }
    private var crop = Rect(0, 0, width, height)
    private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, android.graphics.Matrix(), 0)

    /**
     * Closing frees nothing, unlike a real frame, which is returned to its reader's queue.
     */
    override fun close() = Unit

    override fun getCropRect(): Rect = crop

    override fun setCropRect(rect: Rect?) {
        crop = rect ?: Rect(0, 0, width, height)
    }

    override fun getFormat() = ImageFormat.JPEG

    override fun getHeight() = height

    override fun getWidth() = width

    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)

    override fun getImageInfo(): ImageInfo = info

    /**
     * There is no android.media.Image behind this frame.
     */
    override fun getImage(): android.media.Image? = null
}

/** Single-camera use only: the stand-in has no concurrent camera pairs. */
class StandInCoordinator : CameraCoordinator {
    private var mode = CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED
    private var active: List<CameraInfo> = emptyList()

    override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()

    override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = active

    override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {
        active = cameraInfos
    }

    override fun getPairedConcurrentCameraId(cameraId: String): String? = null

    override fun getCameraOperatingMode(): Int = mode

    override fun setCameraOperatingMode(cameraOperatingMode: Int) {
        mode = cameraOperatingMode
    }

    override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) = Unit

    override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) = Unit

    override fun shutdown() = Unit

    override fun onCamerasUpdated(cameraIds: List<String>) = Unit
}
