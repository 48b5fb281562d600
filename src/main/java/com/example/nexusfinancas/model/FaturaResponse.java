/*
 * Invoice reply for getFaturaItens, a success flag and its items.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class FaturaResponse {
    public boolean success;
    public List<FaturaItem> itens;
}
