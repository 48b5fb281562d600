/*
 * Form data for entries, using GenericItem lists instead of Conta or Categoria.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class DadosLancamentoResponse {
    public boolean success;
    public List<GenericItem> contas;
    public List<GenericItem> cat_despesa;
    public List<GenericItem> cat_renda;
}
