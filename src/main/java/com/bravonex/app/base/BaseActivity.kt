package com.bravonex.app.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import common.permission.helper.PermissionHelper

/**
 * Base of the app's screens: the layout from getLayoutId() is set, then initV builds the views and
 * initD wires their data and listeners.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initV(savedInstanceState)
        initD()
    }

    abstract fun getLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    fun showProgressDialog(stringRes: Int) {
        dismissProgressDialog()
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(stringRes))
            setCancelable(false)
            show()
        }
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
    }
}
