/*
 * Application base that runs BalPlayerBaseApplication's startup, then creates Branch's automatic
 * instance for deep-link sessions.
 */
package com.talvafen.panther.sdk

import android.app.Application
import io.branch.referral.Branch

open class BalPlayerApplication : Application(), IBalPlayerApplication {

    override val baseApplication = BalPlayerBaseApplication(this)

    override fun onCreate() {
        super.onCreate()

        baseApplication.onCreate()

        Branch.getAutoInstance(this)
    }
}
