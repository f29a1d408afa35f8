package app.base.common

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * The app's dialog: the content is getLayoutId() (with optional header, custom and footer views
 * around it), getWidthRatio() of the screen wide, dimmed behind by getDimAmount(); initView wires
 * the views once they exist.
 */
abstract class BaseDialog(val mContext: Context) : Dialog(mContext) {
    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getWidthRatio(): Float = 0.8f

    open fun getDimAmount(): Float = 0.5f

    open fun getHeaderView(): Any? = null

    open fun getCustomView(): Any? = null

    open fun getFooterView(): Any? = null

    open fun getShowAnimator(): Animator? = null

    open fun getDismissAnimator(): Animator? = null

    fun getHostContext(): Context = mContext

    fun getDialogContext(): Context = mContext

    private lateinit var root: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        (getHeaderView() as? View)?.let { root.addView(it) }
        layoutInflater.inflate(getLayoutId(), root, true)
        (getCustomView() as? View)?.let { root.addView(it) }
        (getFooterView() as? View)?.let { root.addView(it) }
        setContentView(root)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setDimAmount(getDimAmount())
        }
        initView()
    }

    override fun onStart() {
        super.onStart()
        getShowAnimator()?.apply { setTarget(root); start() }
    }

    override fun dismiss() {
        val animator = getDismissAnimator()
        if (animator == null || !::root.isInitialized) {
            super.dismiss()
            return
        }
        animator.setTarget(root)
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        animator.start()
    }
}
