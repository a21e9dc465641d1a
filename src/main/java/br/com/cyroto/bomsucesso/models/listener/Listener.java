/*
 * Profile of a listener as the /listeners calls send and return it, also embedded in music
 * requests and song likes. It is a plain bean, but id and federate have setters and no getters, so
 * they are only ever written out. Both it and Address are Serializable, so a whole listener can be
 * stored as one object.
 */
package br.com.cyroto.bomsucesso.models.listener;

import java.io.Serializable;

public class Listener implements Serializable {

    /**
     * DialogMusicOrder sets this to the session user's email. The stored test listener uses the
     * lower-cased email, so the email doubles as the key for GET /listeners/{id}.
     */
    private String id;
    private String email;
    private String name;
    private String familyName;
    /**
     * Kept with the form's mask: a typed 11987654321 is stored as +55(11) 9 8765-4321.
     */
    private String phoneNumber;
    /**
     * Plain text: a typed 01022000 is stored as 01/02/2000.
     */
    private String birthdate;
    private String gender;
    private String occupation;
    /**
     * Kept masked: a typed 12345678901 is stored as 123.456.789-01.
     */
    private String cpf;
    private String federate;
    private Address address;

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setFederate(String federate) {
        this.federate = federate;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
