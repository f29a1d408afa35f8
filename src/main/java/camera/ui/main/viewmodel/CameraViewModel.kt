package camera.ui.main.viewmodel

/**
 * Without val, the repository parameter is not kept as a property.
 */
class CameraViewModel constructor(cameraRepositor: CameraRepository)
