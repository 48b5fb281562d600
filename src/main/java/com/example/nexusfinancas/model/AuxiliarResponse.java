/*
 * Holds the lookup lists get_auxiliares.php returns for filters and forms: accounts, cards, and
 * expense and income categories. A list missing from the JSON stays null.
 */
package com.example.nexusfinancas.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Classe auxiliar para os dados de filtros e formulários
public class AuxiliarResponse {
    @SerializedName("success") public boolean success;
    @SerializedName("contas") public List<Conta> contas;
    @SerializedName("cartoes") public List<Cartao> cartoes;
    @SerializedName("categorias_despesa") public List<Categoria> categorias_despesa;
    @SerializedName("categorias_renda") public List<Categoria> categorias_renda;
}
