/*
 * Data record for a logged-in account that greenDAO maps to a table: a nullable key plus phone,
 * stored password, token, customer id, nickname and image. LoginActivity fills one from a
 * successful login reply and saves it. The no-argument constructor and setters serve that path,
 * and the all-argument constructor sets every column at once.
 */
package com.greendao.gen;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 登录用户（greenDAO 实体，表 USER）
 */
@Entity
public class User {
    /**
     * Boxed so it can stay null for a record that has not been stored yet; LoginActivity leaves it
     * null when it builds a new User.
     */
    @Id
    private Long id;
    private String telephone;
    /**
     * LoginActivity stores the MD5 string it sent to the server here, not the typed text.
     */
    private String password;
    private String token;
    private String customer_id;
    private String nickname;
    private String image;

    public User(Long id, String telephone, String password, String token,
            String customer_id, String nickname, String image) {
        this.id = id;
        this.telephone = telephone;
        this.password = password;
        this.token = token;
        this.customer_id = customer_id;
        this.nickname = nickname;
        this.image = image;
    }

    /**
     * Used when an account logs in for the first time and no stored record is found.
     */
    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustomer_id() {
        return this.customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Leaves out password and token, so logging a User does not print them.
        return "User{id=" + id + ", telephone=" + telephone + ", customer_id=" + customer_id
                + ", nickname=" + nickname + ", image=" + image + "}";
    }
}
