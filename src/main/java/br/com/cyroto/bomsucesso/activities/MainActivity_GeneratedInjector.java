/*
 * Declares the hook through which MainActivity receives its injected fields.
 */
package br.com.cyroto.bomsucesso.activities;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
