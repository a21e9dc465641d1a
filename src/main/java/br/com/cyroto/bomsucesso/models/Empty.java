package br.com.cyroto.bomsucesso.models;

/**
 * Body of an API answer that carries nothing.
 */
public class Empty {
}
