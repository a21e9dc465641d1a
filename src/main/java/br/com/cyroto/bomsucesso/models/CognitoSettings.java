/*
 * Builds the Cognito user pool from string resources: the pool id, app client id and endpoint all
 * come from R.string, and the provider client reaches that endpoint with anonymous credentials.
 * Nothing is cached, so each getUserPool call creates a new client and a new pool.
 */
package br.com.cyroto.bomsucesso.models;

import android.content.Context;

import br.com.cyroto.bomsucesso.R;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient;

/**
 * The Cognito user pool where listeners sign up and sign in.
 */
public class CognitoSettings {

    private final Context context;

    public CognitoSettings(Context context) {
        this.context = context;
    }

    public CognitoUserPool getUserPool() {
        AmazonCognitoIdentityProviderClient client = new AmazonCognitoIdentityProviderClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        client.setEndpoint(context.getString(R.string.cognito_user_pool_endpoint));
        // The null fourth argument is the client-secret slot, so the app client is used without a
        // secret.
        return new CognitoUserPool(context, context.getString(R.string.cognito_user_pool_id),
                context.getString(R.string.cognito_client_id), null, client);
    }
}
