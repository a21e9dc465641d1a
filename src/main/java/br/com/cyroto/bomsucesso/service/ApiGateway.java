/*
 * Builds one AccessPlayClient at construction and returns it from getClient. The client uses
 * Cognito credentials, plus an API key and endpoint read from string resources.
 */
package br.com.cyroto.bomsucesso.service;

import android.content.Context;

import br.com.cyroto.bomsucesso.R;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;

public class ApiGateway {

  private final AccessPlayClient client;

  public ApiGateway(Context context) {

    ApiClientFactory factory = new ApiClientFactory();
    // init runs with this context first, and the factory is then given whatever getCredentials()
    // returns.
    CognitoClientManager.init(context);
    factory.credentialsProvider(CognitoClientManager.getCredentials());
    factory.apiKey(context.getString(R.string.api_key));
    factory.endpoint(context.getString(R.string.api_endpoint));

    client = factory.build(AccessPlayClient.class);

  }

  public AccessPlayClient getClient() {
    return client;
  }

}
