/*
 * Declares a view model built from an AuthRepository, with no body.
 */
package camera.ui.main.viewmodel

import app.auth.base.data.AuthRepository

class CameraViewModel constructor(cameraRepository: AuthRepository)
