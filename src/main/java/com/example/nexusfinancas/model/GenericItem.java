package com.example.nexusfinancas.model;

// Item de lista (conta ou categoria) mostrado nos Spinners
public class GenericItem {
    public int id;
    public String nome;

    @Override public String toString() { return nome; }
}
