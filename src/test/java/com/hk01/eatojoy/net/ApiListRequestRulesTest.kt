/*
 * Feeds ApiListRequest.subscribeList a single canned body shaped like the server's envelope and
 * records what the observer receives. A data array becomes a list of OrderDetailModel in order. An
 * empty array, an object or a string all end as an empty list rather than an error.
 */
package com.hk01.eatojoy.net

import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.model.OrderDetailModel
import com.hk01.eatojoy.ui.main.activity.MainActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** ApiListRequest: how the envelope's data becomes the observer's list. */
class ApiListRequestRulesTest : JobTest() {

    /**
     * Records each callback, so the test can read them once onComplete has run.
     */
    class Seen : ListResponseObserver<OrderDetailModel>() {
        var list: List<OrderDetailModel>? = null
        var error: String? = null
        var done = false

        override fun onSuccess(t: List<OrderDetailModel>?) {
            list = t
        }

        override fun onError(error: String?) {
            this.error = error
        }

        override fun onComplete() {
            done = true
        }

        override fun onSubscribe(d: Disposable?) {
        }
    }

    private fun answer(main: MainActivity, data: String): Seen {
        val seen = Seen()
        // Every answer uses a successful envelope, so only the shape of data varies between cases.
        val json = """{"status":true,"code":200,"message":"success","data":$data}"""
        ApiListRequest.subscribeList(Observable.just(ResponseBody.create(null, json)), main, seen)
        // Polls until onComplete has run, after which the list and the error are final.
        waitUntil("the answer") { seen.done }
        assertNull(seen.error)
        return seen
    }

    @Test
    fun arraysBecomeModelsAndAnythingElseAnEmptyList() {
        val main = launch(MainActivity::class.java)
        // The second element has no merchants_name and still maps, keeping the array's order.
        val two = answer(main, """[{"order_id":"A1","merchants_name":"Noodle Bar"},{"order_id":"A2"}]""").list!!
        assertEquals(listOf("A1", "A2"), two.map { it.orderId })
        assertEquals("Noodle Bar", two[0].merchantsName)

        assertEquals(0, answer(main, "[]").list!!.size)
        assertEquals(0, answer(main, "{}").list!!.size)
        // A string as data, like an object, is not an array and yields an empty list instead of an
        // error.
        assertEquals(0, answer(main, "\"\"").list!!.size)
    }
}
