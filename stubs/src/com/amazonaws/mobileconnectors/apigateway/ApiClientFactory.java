/*
 * Stand-in for aws-android-sdk-apigateway-core, which no registry serves. build(Class) makes a
 * proxy that turns each @Operation method into its HTTP call: Gson JSON body and answer, the
 * x-api-key header, signed with the provider's credentials by aws-android-sdk-core's AWS4Signer,
 * sent with OkHttp. An answer of 400 or more throws AmazonServiceException.
 */
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClientFactory {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private final Gson gson = new Gson();
    private AWSCredentialsProvider provider;
    private String apiKey;
    private String endpoint;

    public ApiClientFactory credentialsProvider(AWSCredentialsProvider provider) {
        this.provider = provider;
        return this;
    }

    public ApiClientFactory apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public ApiClientFactory endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> type) {
        String base = endpoint != null ? endpoint : type.getAnnotation(Service.class).endpoint();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> invoke(base, method, args));
    }

    private Object invoke(String base, Method method, Object[] args) throws Exception {
        Operation operation = method.getAnnotation(Operation.class);
        DefaultRequest<Object> request = new DefaultRequest<>("execute-api");
        request.setEndpoint(URI.create(base));
        request.setHttpMethod(HttpMethodName.valueOf(operation.method()));
        String path = operation.path();
        byte[] body = null;
        for (int i = 0; args != null && i < args.length; i++) {
            Parameter parameter = null;
            for (java.lang.annotation.Annotation annotation : method.getParameterAnnotations()[i]) {
                if (annotation instanceof Parameter) parameter = (Parameter) annotation;
            }
            if (parameter == null) {
                body = gson.toJson(args[i]).getBytes(StandardCharsets.UTF_8);
            } else if (parameter.location().equals("path")) {
                path = path.replace("{" + parameter.name() + "}", String.valueOf(args[i]));
            } else if (args[i] != null) {
                request.addParameter(parameter.name(), String.valueOf(args[i]));
            }
        }
        request.setResourcePath(path);
        request.addHeader("Content-Type", "application/json");
        if (apiKey != null) request.addHeader("x-api-key", apiKey);
        if (body != null) request.setContent(new ByteArrayInputStream(body));
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("execute-api");
        // Every call is signed, so a credentials provider must be set before the proxy is used;
        // the SDK's client skips signing when no provider is given.
        signer.sign(request, provider.getCredentials());

        HttpUrl.Builder url = HttpUrl.parse(base.replaceAll("/$", "") + path).newBuilder();
        for (Map.Entry<String, String> query : request.getParameters().entrySet()) {
            url.addQueryParameter(query.getKey(), query.getValue());
        }
        Request.Builder http = new Request.Builder().url(url.build())
                .method(operation.method(), body == null ? null : RequestBody.create(body, MediaType.get("application/json")));
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            http.header(header.getKey(), header.getValue());
        }
        try (Response response = HTTP.newCall(http.build()).execute()) {
            String text = response.body().string();
            if (response.code() >= 400) {
                // Failures throw a plain AmazonServiceException whose message is the raw answer
                // body, whereas the SDK throws its ApiClientException subclass, so a catch of that
                // subclass never runs here.
                AmazonServiceException exception = new AmazonServiceException(text);
                exception.setStatusCode(response.code());
                throw exception;
            }
            return gson.fromJson(text, method.getGenericReturnType());
        }
    }
}
