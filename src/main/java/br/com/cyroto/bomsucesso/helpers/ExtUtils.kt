package br.com.cyroto.bomsucesso.helpers

import br.com.cyroto.bomsucesso.models.radio.Advert

/** The home screen's image adverts. */
fun filterHomeAdverts(adverts: List<Advert>): List<Advert> =
    adverts.filter { it.local == "home" && it.type == "image" }
