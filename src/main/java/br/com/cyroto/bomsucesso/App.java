/*
 * Application class that Hilt uses as the root of the app's dependency graph.
 */
package br.com.cyroto.bomsucesso;

import android.app.Application;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(Application.class)
public class App extends Hilt_App {
}
