// Stand-in for the Kotlin Android Extensions output for layout activity_crop (the compiler plugin
// can't run with this build's Kotlin): one property per view id that CropActivity uses.
package kotlinx.android.synthetic.main.activity_crop

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.crop.CropImageView
import com.xy.camera.firstrepair.R

val Activity.layout_banner: FrameLayout get() = findViewById(R.id.layout_banner)
val Activity.badge_selection_activity_title_body: TextView get() = findViewById(R.id.badge_selection_activity_title_body)
val Activity.grop_view: CropImageView get() = findViewById(R.id.grop_view)
val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)
val Activity.activity_hekp_back_imageview: ImageView get() = findViewById(R.id.activity_hekp_back_imageview)
