/*
 * Feeds ApiRequest.subscribeWithLifecycle one canned envelope at a time. It records what reaches
 * the observer, along with the effects on login state and started activities. Codes 4001, 4004,
 * 4005 and 4006 log out, open LoginActivity and report the message as an error. 4100 shows a login
 * prompt but keeps the session, and 4002 counts as success with no model. Other failures such as
 * 1001 only report the message, and status true with code 200 parses data into AccountModel.
 */
package com.hk01.eatojoy.net

import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.AccountModel
import com.hk01.eatojoy.ui.login.LoginActivity
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.widget.dddialog.alert.DDDialogAlert
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** ApiRequest: what each status code of the envelope does before and to the observer. */
class ApiRequestRulesTest : JobTest() {

    class Seen : ResponseObserver<AccountModel>() {
        var succeeded = false
        var model: AccountModel? = null
        var error: String? = null
        var responseCode = 0
        var done = false

        override fun onSuccess(t: AccountModel?) {
            succeeded = true
            model = t
        }

        override fun onError(error: String?) {
            this.error = error
        }

        /**
         * The envelope reaches onResponse, letting a test see its code even when the call failed.
         */
        override fun onResponse(response: BaseResponse) {
            responseCode = response.code
        }

        override fun onComplete() {
            done = true
        }

        override fun onSubscribe(d: Disposable?) {
        }
    }

    private fun answer(main: MainActivity, json: String): Seen {
        val seen = Seen()
        ApiRequest.subscribeWithLifecycle(Observable.just(ResponseBody.create(null, json)), main, seen)
        waitUntil("the answer") { seen.done }
        return seen
    }

    /**
     * Opens MainActivity, waits, then empties the queue of started activities, so each later
     * nextStarted sees only what the answers started.
     */
    private fun openMain(): MainActivity {
        val main = launch(MainActivity::class.java)
        pass(500)
        while (nextStarted() != null) {
        }
        return main
    }

    @Test
    fun sessionCodesClearTheTokensAndOpenLogin() {
        val main = openMain()
        // Each code gets its own login and answer, so one code's logout cannot hide another's.
        for (code in listOf(4001, 4004, 4005, 4006)) {
            logIn()
            val seen = answer(main, """{"status":false,"code":$code,"message":"gone $code","data":""}""")
            assertFalse("$code", LoginHelper.isLoggedIn())
            // Each assertion is labelled with the code, so a failure names which one.
            assertEquals("$code", LoginActivity::class.java.name, nextStarted()?.component?.className)
            assertEquals("gone $code", seen.error)
        }
    }

    @Test
    fun loginPromptNoDataSuccessAndPlainFailures() {
        val main = openMain()
        logIn()
        val prompt = answer(main, """{"status":false,"code":4100,"message":"log in","data":""}""")
        assertEquals("log in", prompt.error)
        // The latest dialog is the app's alert type, and its content text is the login prompt
        // string.
        val dialog = ShadowDialog.getLatestDialog() as DDDialogAlert
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.login_prompt), dialog.getContentView().text.toString())
        // Unlike the session codes, 4100 leaves the user logged in.
        assertTrue(LoginHelper.isLoggedIn())

        val noData = answer(main, """{"status":false,"code":4002,"message":"nothing","data":""}""")
        // 4002 goes to onSuccess with a null model, reaches onResponse with its code and reports
        // no error.
        assertTrue(noData.succeeded)
        assertNull(noData.model)
        assertNull(noData.error)
        assertEquals(4002, noData.responseCode)

        val failure = answer(main, """{"status":false,"code":1001,"message":"missing","data":""}""")
        assertEquals("missing", failure.error)
        assertFalse(failure.succeeded)
        assertEquals(1001, failure.responseCode)
        assertTrue(LoginHelper.isLoggedIn())
        // A plain failure starts no activity, unlike the session codes.
        assertNull(nextStarted())

        val ok = answer(main, """{"status":true,"code":200,"message":"success","data":{"nickname":"Tai Man","code":7}}""")
        assertEquals("Tai Man", ok.model!!.nickname)
        // The model's code is the envelope's 200, not the 7 inside data.
        assertEquals(200, ok.model!!.code)
    }
}
