/*
 * Postal address of a listener, a plain bean with a getter and setter for each field. It is nested
 * in Listener and sent to and read from the API as JSON. It is Serializable so it can travel
 * inside a serialized Listener.
 */
package br.com.cyroto.bomsucesso.models.listener;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * Postal code, stored formatted: a typed 11010000 appears as 11010-000 in the stored listener.
     */
    private String cep;
    private String address;
    private String number;
    private String city;
    private String state;
    private String district;
    /**
     * Optional; the sign-up form accepts it empty without an error.
     */
    private String complement;

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }
}
