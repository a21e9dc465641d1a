/*
 * Dagger members injector that fills NoticiasFragment's injected session field. create wraps a
 * Sessao provider. On each call, injectMembers takes one instance from that provider and hands it
 * to the static injectSession, which writes the package-private field directly. That field is set
 * only after injection has run, so NoticiasFragment.onCreate can use session only if injection
 * happened first.
 */
package br.com.cyroto.bomsucesso.fragments;

import br.com.cyroto.bomsucesso.helpers.Sessao;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NoticiasFragment_MembersInjector implements MembersInjector<NoticiasFragment> {
  private final Provider<Sessao> sessionProvider;

  public NoticiasFragment_MembersInjector(Provider<Sessao> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<NoticiasFragment> create(Provider<Sessao> sessionProvider) {
    return new NoticiasFragment_MembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(NoticiasFragment instance) {
    // A Sessao is requested from the provider on every injection, so whether instances are shared
    // depends on how the provider is bound.
    injectSession(instance, sessionProvider.get());
  }

  @InjectedFieldSignature("br.com.cyroto.bomsucesso.fragments.NoticiasFragment.session")
  public static void injectSession(NoticiasFragment instance, Sessao session) {
    instance.session = session;
  }
}
