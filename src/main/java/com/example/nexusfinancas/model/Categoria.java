/*
 * A category id and name, displayed through toString.
 */
package com.example.nexusfinancas.model;

import com.google.gson.annotations.SerializedName;

public class Categoria {
    @SerializedName("id") public int id;
    @SerializedName("nome") public String nome;

    /**
     * Returns nome, which is null if the JSON had no name.
     */
    @Override public String toString() { return nome; }
}
