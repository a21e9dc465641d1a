/*
 * Declares the API's REST calls: each annotation gives the HTTP method and path, an unannotated
 * argument becomes the JSON body, and the answer is mapped onto the return type. @Parameter values
 * fill the {id} or {radioid} path segment.
 */
package br.com.cyroto.bomsucesso.service;

import br.com.cyroto.bomsucesso.models.Empty;
import br.com.cyroto.bomsucesso.models.ResponseMsg;
import br.com.cyroto.bomsucesso.models.listener.Listener;
import br.com.cyroto.bomsucesso.models.radio.Radio;
import br.com.cyroto.bomsucesso.models.social.LikeSong;
import br.com.cyroto.bomsucesso.models.social.MusicRequest;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

import java.util.List;

/**
 * The app's API behind API Gateway. Each call blocks, so callers run it off the main thread.
 */
@Service(endpoint = "https://api.service.example/prod")
public interface AccessPlayClient {

    @Operation(path = "/radios", method = "GET")
    List<Radio> radiosGet();

    @Operation(path = "/listeners", method = "PUT")
    Empty listenersPut(Listener body);

    @Operation(path = "/listeners", method = "POST")
    Empty listenersPost(Listener body);

    /**
     * The id is placed in the path; the stored listeners are keyed by lower-cased email.
     */
    @Operation(path = "/listeners/{id}", method = "GET")
    Listener listenersIdGet(@Parameter(name = "id", location = "path") String id);

    /**
     * radioid fills the path, and the LikeSong body carries its own radio id, so the caller sets
     * both.
     */
    @Operation(path = "/{radioid}/favorite-song", method = "POST")
    ResponseMsg radioidFavoriteSongPost(@Parameter(name = "radioid", location = "path") String radioid, LikeSong body);

    @Operation(path = "/{radioid}/music-request", method = "POST")
    ResponseMsg radioidMusicRequestPost(@Parameter(name = "radioid", location = "path") String radioid, MusicRequest body);
}
