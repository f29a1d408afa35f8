// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines, no longer served):
// the handler runs in a coroutine on the main thread for each change.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun RadioGroup.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(group: RadioGroup?, checkedId: Int) -> Unit
) {
    setOnCheckedChangeListener { group, checkedId ->
        GlobalScope.launch(context, CoroutineStart.UNDISPATCHED) { handler(group, checkedId) }
    }
}
