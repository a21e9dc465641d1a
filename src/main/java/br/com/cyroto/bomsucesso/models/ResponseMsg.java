/*
 * Status text of an API answer; callers count only "success" as done.
 */
package br.com.cyroto.bomsucesso.models;

public class ResponseMsg {

    private String status;

    public String getStatus() {
        return status;
    }
}
