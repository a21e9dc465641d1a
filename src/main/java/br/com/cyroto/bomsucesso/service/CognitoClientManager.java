/*
 * Holds one process-wide credentials provider for the Cognito identity pool. init builds it from
 * string resources, and getCredentials hands it out. init must run first, since until then
 * getCredentials returns null. The identity client calls the configured endpoint with anonymous
 * credentials, and each new init replaces the earlier provider.
 */
package br.com.cyroto.bomsucesso.service;

import android.content.Context;

import br.com.cyroto.bomsucesso.R;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;

/**
 * Anonymous (unauthenticated) AWS credentials from the Cognito identity pool, which sign the
 * API's calls.
 */
public class CognitoClientManager {

    private static CognitoCachingCredentialsProvider credentialsProvider;

    public static void init(Context context) {
        AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        identityClient.setEndpoint(context.getString(R.string.cognito_identity_endpoint));
        // Only the context, identity pool id and identity client are given; the other arguments
        // are left null.
        credentialsProvider = new CognitoCachingCredentialsProvider(context, null,
                context.getString(R.string.cognito_identity_pool_id), null, null, identityClient, null);
    }

    public static AWSCredentialsProvider getCredentials() {
        return credentialsProvider;
    }
}
