/*
 * Stores the platform UiModeManager in Globals during onCreate, after the super call, so the
 * global stays null until an activity is created.
 */
package com.example.bitcoin_cloud_mining

import android.app.Activity
import android.app.UiModeManager
import android.os.Bundle

import common.Globals

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Globals.uiModeManager = getSystemService(UiModeManager::class.java)
    }
}
