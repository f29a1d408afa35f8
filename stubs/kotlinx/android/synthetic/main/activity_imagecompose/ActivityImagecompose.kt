// Stand-in for the Kotlin Android Extensions output for layout activity_imagecompose (the compiler
// plugin can't run with this build's Kotlin): one property per view id that ImageComposeActivity uses.
package kotlinx.android.synthetic.main.activity_imagecompose

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xy.camera.firstrepair.R

/**
 * A fresh findViewById runs on every read of these properties, unlike the plugin's synthetic
 * access, which caches found views per activity.
 */
val Activity.top_bar: RelativeLayout get() = findViewById(R.id.top_bar)
val Activity.iv_result: ImageView get() = findViewById(R.id.iv_result)
val Activity.iv_original: ImageView get() = findViewById(R.id.iv_original)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.tvSave: TextView get() = findViewById(R.id.tvSave)
val Activity.rl_tab1: RelativeLayout get() = findViewById(R.id.rl_tab1)
val Activity.rl_tab2: RelativeLayout get() = findViewById(R.id.rl_tab2)
val Activity.rl_tab3: RelativeLayout get() = findViewById(R.id.rl_tab3)
val Activity.rl_tab4: RelativeLayout get() = findViewById(R.id.rl_tab4)
val Activity.rl_tab5: RelativeLayout get() = findViewById(R.id.rl_tab5)
val Activity.rl_tab6: RelativeLayout get() = findViewById(R.id.rl_tab6)
val Activity.tab1: View get() = findViewById(R.id.tab1)
val Activity.tab2: View get() = findViewById(R.id.tab2)
val Activity.tab3: View get() = findViewById(R.id.tab3)
val Activity.tab4: View get() = findViewById(R.id.tab4)
val Activity.tab5: View get() = findViewById(R.id.tab5)
val Activity.tab6: View get() = findViewById(R.id.tab6)
