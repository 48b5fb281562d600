/*
 * A credit card with its closing and due days and its limit.
 */
package com.example.nexusfinancas.model;

import com.google.gson.annotations.SerializedName;

public class Cartao {
    @SerializedName("id") public int id;
    @SerializedName("nome") public String nome;
    @SerializedName("bandeira") public String bandeira;
    @SerializedName("dia_fechamento") public int dia_fechamento;
    @SerializedName("dia_vencimento") public int dia_vencimento;
    @SerializedName("limite") public double limite;

    /**
     * Returns nome, so text rendering shows the card name; a null nome yields null.
     */
    @Override public String toString() { return nome; }
}
