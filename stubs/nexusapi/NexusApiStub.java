/*
 * Stand-in for the app's PHP server API, which is not part of this project. It serves the 14 calls
 * of model/ApiService.java (contract: ../shared/API.md) over plain HTTP with the JDK's own server,
 * computing every answer from what it holds in memory: the user, categories and card of
 * stubs/seed.json, and the accounts and entries the app creates. Nothing is kept after it stops.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.mainClass=nexusapi.NexusApiStub
 *        -Dexec.classpathScope=test -Dexec.args=8080
 */
package nexusapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class NexusApiStub {

    static class Usuario { int id; String nome, email, senha; }
    static class Categoria { int id, uid; String nome, tipo; }
    static class Cartao { int id, uid; String nome, bandeira; int dia_fechamento, dia_vencimento; double limite; }
    static class Conta { int id, uid; String nome; double saldo_inicial; }
    static class Lancamento {
        int id, uid, realizado, num_parcela = 1, total_parcelas = 1;
        String tipo, descricao, data, id_recorrencia;
        Integer conta_id, cartao_id, cat_id;
        double valor;
    }
    static class Seed { List<Usuario> usuarios; List<Categoria> categorias; List<Cartao> cartoes; }

    private final Gson gson = new Gson();
    private final Seed seed;
    private final List<Conta> contas = new ArrayList<>();
    private final List<Lancamento> lancamentos = new ArrayList<>();
    private int proximoId = 1;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        NexusApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Nexus API stand-in on http://localhost:" + stub.port() + "/");
    }

    /** Starts on the given port of this machine (0: any free one), seeded from stubs/seed.json. */
    public static NexusApiStub start(int port) throws IOException {
        return new NexusApiStub(port);
    }

    private NexusApiStub(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs", "seed.json"))) {
            seed = gson.fromJson(r, Seed.class);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject p = "POST".equals(ex.getRequestMethod())
                ? gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                : null;
        if (p == null) p = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] par = kv.split("=", 2);
                p.addProperty(URLDecoder.decode(par[0], StandardCharsets.UTF_8),
                        par.length > 1 ? URLDecoder.decode(par[1], StandardCharsets.UTF_8) : "");
            }
        }
        Object resposta;
        synchronized (this) {
            resposta = responder(path.substring(path.lastIndexOf('/') + 1), p);
        }
        byte[] corpo = gson.toJson(resposta).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(resposta == null ? 404 : 200, corpo.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(corpo); }
    }

    private Object responder(String chamada, JsonObject p) {
        int uid = num(p, "uid");
        switch (chamada) {
            case "login.php": return login(texto(p, "email"), texto(p, "senha"));
            case "dashboard.php": return dashboard(uid);
            case "extrato.php": return extrato(uid, num(p, "conta_id"), texto(p, "data_inicio"), texto(p, "data_fim"));
            case "dados_lancamento.php": return dadosLancamento(uid);
            case "get_auxiliares.php": return auxiliares(uid);
            case "salvar_lancamento.php": return salvarLancamento(uid, p);
            case "baixar_lancamento.php": return baixar(uid, num(p, "id"), texto(p, "data"), valor(p, "valor"));
            case "excluir_lancamento.php": return excluir(uid, num(p, "id"), num(p, "all") == 1);
            case "get_lancamento_detalhe.php": {
                Lancamento l = lancamento(uid, num(p, "id"));
                return l == null ? null : linha(l);
            }
            case "realizar_transferencia.php": return transferir(uid, p);
            case "contas_balances.php": return balances(uid, num(p, "mes"), num(p, "ano"));
            case "salvar_conta.php": return salvarConta(uid, texto(p, "nome"), valor(p, "saldo_inicial"));
            case "cartoes.php": {
                List<Cartao> lista = cartoesDo(uid);
                return lista.isEmpty() ? recusa("Nenhum cartão cadastrado.") : ok("cartoes", lista);
            }
            case "fatura_itens.php": return fatura(uid, num(p, "cartao_id"), num(p, "mes"), num(p, "ano"));
            default: return null;
        }
    }

    // --- Chamadas ---

    private Object login(String email, String senha) {
        for (Usuario u : seed.usuarios) {
            if (u.email.equalsIgnoreCase(email) && u.senha.equals(senha)) {
                Map<String, Object> r = ok("uid", u.id);
                r.put("nome", u.nome);
                r.put("email", u.email);
                return r;
            }
        }
        return recusa("E-mail ou senha inválidos.");
    }

    private Object dashboard(int uid) {
        String mes = LocalDate.now().toString().substring(0, 7);
        List<Lancamento> doMes = lancamentosDo(uid, l -> l.data.startsWith(mes));
        Map<String, Object> r = ok("saldo_atual", saldo(uid, 0, null));
        r.put("entradas_mes", soma(doMes, "renda"));
        r.put("saidas_mes", soma(doMes, "despesa"));
        r.put("historico", lancamentosDo(uid, l -> true).stream()
                .sorted(Comparator.comparing((Lancamento l) -> l.data).thenComparingInt(l -> l.id).reversed())
                .limit(10)
                .map(l -> mapa("tipo", l.tipo, "descricao", l.descricao, "valor", l.valor, "data_vencimento", l.data))
                .collect(Collectors.toList()));
        return r;
    }

    private Object extrato(int uid, int contaId, String inicio, String fim) {
        List<Map<String, Object>> lista = lancamentosDo(uid, l -> (contaId <= 0 || Integer.valueOf(contaId).equals(l.conta_id))
                        && l.data.compareTo(inicio) >= 0 && l.data.compareTo(fim) <= 0).stream()
                .sorted(Comparator.comparing((Lancamento l) -> l.data).thenComparingInt(l -> l.id))
                .map(this::linha)
                .collect(Collectors.toList());
        Map<String, Object> r = ok("lancamentos", lista);
        r.put("saldo_anterior", saldo(uid, contaId, inicio));
        r.put("saldo_geral_realizado", saldo(uid, contaId, null));
        return r;
    }

    private Object dadosLancamento(int uid) {
        Map<String, Object> r = ok("contas", nomesDasContas(uid));
        r.put("cat_despesa", categorias(uid, "despesa"));
        r.put("cat_renda", categorias(uid, "renda"));
        return r;
    }

    private Object auxiliares(int uid) {
        Map<String, Object> r = ok("contas", nomesDasContas(uid));
        r.put("cartoes", cartoesDo(uid));
        r.put("categorias_despesa", categorias(uid, "despesa"));
        r.put("categorias_renda", categorias(uid, "renda"));
        return r;
    }

    private Object salvarLancamento(int uid, JsonObject p) {
        String descricao = texto(p, "descricao");
        double valor = valor(p, "valor");
        if (descricao == null || descricao.isBlank() || valor <= 0) return recusa("Preencha descrição e valor.");
        int id = num(p, "id");
        Lancamento base = id > 0 ? lancamento(uid, id) : new Lancamento();
        if (base == null) return recusa("Lançamento não encontrado.");
        base.uid = uid;
        base.tipo = "renda".equals(texto(p, "tipo")) ? "renda" : "despesa";
        base.descricao = descricao;
        base.valor = valor;
        base.data = texto(p, "data_vencimento");
        base.realizado = num(p, "realizado") == 1 ? 1 : 0;
        base.cartao_id = num(p, "cartao_id") > 0 ? num(p, "cartao_id") : null;
        base.conta_id = base.cartao_id == null && num(p, "conta_id") > 0 ? num(p, "conta_id") : null;
        base.cat_id = num(p, "cat_id") > 0 ? num(p, "cat_id") : null;
        if (id > 0) return ok("message", "Lançamento atualizado.");

        int parcelas = num(p, "parcelas");
        int meses = num(p, "meses_recorrencia");
        LocalDate data = LocalDate.parse(base.data);
        if (base.cartao_id != null && parcelas > 1) {
            long centavos = Math.round(valor * 100);
            for (int i = 0; i < parcelas; i++) {
                Lancamento l = copia(base, data.plusMonths(i));
                l.valor = (centavos / parcelas + (i < centavos % parcelas ? 1 : 0)) / 100.0;
                l.num_parcela = i + 1;
                l.total_parcelas = parcelas;
            }
        } else if (num(p, "repetir") == 1 && meses > 1) {
            String recorrencia = UUID.randomUUID().toString();
            for (int i = 0; i < meses; i++) copia(base, data.plusMonths(i)).id_recorrencia = recorrencia;
        } else {
            copia(base, data);
        }
        return ok("message", "Lançamento salvo.");
    }

    private Object baixar(int uid, int id, String data, double valor) {
        Lancamento l = lancamento(uid, id);
        if (l == null) return recusa("Lançamento não encontrado.");
        l.realizado = 1;
        l.valor = valor;
        l.data = data;
        return ok("message", "Baixa realizada.");
    }

    private Object excluir(int uid, int id, boolean todos) {
        Lancamento l = lancamento(uid, id);
        if (l == null) return recusa("Lançamento não encontrado.");
        if (todos && l.id_recorrencia != null) {
            lancamentos.removeIf(o -> o.uid == uid && l.id_recorrencia.equals(o.id_recorrencia));
        } else {
            lancamentos.remove(l);
        }
        return ok("message", "Excluído.");
    }

    private Object transferir(int uid, JsonObject p) {
        Conta origem = conta(uid, num(p, "conta_origem_id"));
        Conta destino = conta(uid, num(p, "conta_destino_id"));
        double valor = valor(p, "valor");
        if (origem == null || destino == null || origem == destino || valor <= 0) {
            return recusa("Selecione duas contas diferentes e um valor maior que zero.");
        }
        for (Conta c : new Conta[] {origem, destino}) {
            Lancamento l = new Lancamento();
            l.uid = uid;
            l.tipo = c == origem ? "despesa" : "renda";
            l.descricao = c == origem ? "Transferência para " + destino.nome : "Transferência de " + origem.nome;
            l.valor = valor;
            l.realizado = 1;
            l.conta_id = c.id;
            copia(l, LocalDate.parse(texto(p, "data")));
        }
        return ok("message", "Transferência efetuada.");
    }

    private Object balances(int uid, int mes, int ano) {
        String prefixo = String.format("%04d-%02d", ano, mes);
        List<Map<String, Object>> lista = new ArrayList<>();
        double geral = 0;
        for (Conta c : contasDo(uid)) {
            double saldo = saldo(uid, c.id, null);
            List<Lancamento> pendentes = lancamentosDo(uid, l -> Integer.valueOf(c.id).equals(l.conta_id)
                    && l.realizado == 0 && l.data.startsWith(prefixo));
            double aPagar = soma(pendentes, "despesa");
            double aReceber = soma(pendentes, "renda");
            Map<String, Object> m = mapa("id", c.id, "nome", c.nome, "saldo_atual", saldo, "a_pagar", aPagar);
            m.put("a_receber", aReceber);
            m.put("projecao_mes", saldo - aPagar + aReceber);
            lista.add(m);
            geral += saldo;
        }
        Map<String, Object> r = ok("contas", lista);
        r.put("saldo_geral", geral);
        return r;
    }

    private Object salvarConta(int uid, String nome, double saldoInicial) {
        if (nome == null || nome.isBlank()) return recusa("Informe o nome da conta.");
        Conta c = new Conta();
        c.id = proximoId++;
        c.uid = uid;
        c.nome = nome.trim();
        c.saldo_inicial = saldoInicial;
        contas.add(c);
        return ok("message", "Conta salva.");
    }

    private Object fatura(int uid, int cartaoId, int mes, int ano) {
        String prefixo = String.format("%04d-%02d", ano, mes);
        return ok("itens", lancamentosDo(uid, l -> Integer.valueOf(cartaoId).equals(l.cartao_id) && l.data.startsWith(prefixo)).stream()
                .sorted(Comparator.comparing((Lancamento l) -> l.data).thenComparingInt(l -> l.id))
                .map(l -> {
                    Map<String, Object> m = mapa("id", l.id, "descricao", l.descricao, "valor", l.valor, "data_vencimento", l.data);
                    m.put("realizado", l.realizado);
                    m.put("num_parcela", l.num_parcela);
                    m.put("total_parcelas", l.total_parcelas);
                    m.put("categoria_nome", nomeCategoria(l.cat_id));
                    return m;
                })
                .collect(Collectors.toList()));
    }

    // --- Regras ---

    /**
     * saldo_inicial of the account (of all the user's accounts when contaId is 0) plus its realized
     * moves dated before {@code antesDe} (all of them when null): renda adds, despesa takes away.
     */
    private double saldo(int uid, int contaId, String antesDe) {
        double total = 0;
        for (Conta c : contasDo(uid)) {
            if (contaId > 0 && c.id != contaId) continue;
            total += c.saldo_inicial;
            for (Lancamento l : lancamentosDo(uid, m -> Integer.valueOf(c.id).equals(m.conta_id) && m.cartao_id == null
                    && m.realizado == 1 && (antesDe == null || m.data.compareTo(antesDe) < 0))) {
                total += "renda".equals(l.tipo) ? l.valor : -l.valor;
            }
        }
        return total;
    }

    private static double soma(List<Lancamento> lista, String tipo) {
        return lista.stream().filter(l -> tipo.equals(l.tipo)).mapToDouble(l -> l.valor).sum();
    }

    private Lancamento copia(Lancamento base, LocalDate data) {
        Lancamento l = gson.fromJson(gson.toJson(base), Lancamento.class);
        l.id = proximoId++;
        l.data = data.toString();
        lancamentos.add(l);
        return l;
    }

    private Map<String, Object> linha(Lancamento l) {
        Conta conta = l.conta_id == null ? null : conta(l.uid, l.conta_id);
        Cartao cartao = cartoesDo(l.uid).stream().filter(c -> Integer.valueOf(c.id).equals(l.cartao_id)).findFirst().orElse(null);
        Map<String, Object> m = mapa("id", l.id, "descricao", l.descricao, "data", l.data, "valor", l.valor);
        m.put("tipo", l.tipo);
        m.put("conta_id", l.conta_id == null ? 0 : l.conta_id);
        m.put("conta", conta == null ? null : conta.nome);
        m.put("cartao_id", l.cartao_id == null ? 0 : l.cartao_id);
        m.put("cartao", cartao == null ? null : cartao.nome);
        m.put("cat_id", l.cat_id == null ? 0 : l.cat_id);
        m.put("categoria", nomeCategoria(l.cat_id));
        m.put("realizado", l.realizado);
        m.put("id_recorrencia", l.id_recorrencia);
        return m;
    }

    // --- Consultas ---

    private List<Lancamento> lancamentosDo(int uid, Predicate<Lancamento> filtro) {
        return lancamentos.stream().filter(l -> l.uid == uid && filtro.test(l)).collect(Collectors.toList());
    }

    private Lancamento lancamento(int uid, int id) {
        return lancamentosDo(uid, l -> l.id == id).stream().findFirst().orElse(null);
    }

    private List<Conta> contasDo(int uid) {
        return contas.stream().filter(c -> c.uid == uid).collect(Collectors.toList());
    }

    private List<Map<String, Object>> nomesDasContas(int uid) {
        return contasDo(uid).stream().map(c -> mapa("id", c.id, "nome", c.nome)).collect(Collectors.toList());
    }

    private Conta conta(int uid, int id) {
        return contasDo(uid).stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private List<Cartao> cartoesDo(int uid) {
        return seed.cartoes.stream().filter(c -> c.uid == uid).collect(Collectors.toList());
    }

    private List<Map<String, Object>> categorias(int uid, String tipo) {
        return seed.categorias.stream().filter(c -> c.uid == uid && c.tipo.equals(tipo))
                .map(c -> mapa("id", c.id, "nome", c.nome)).collect(Collectors.toList());
    }

    private String nomeCategoria(Integer id) {
        return seed.categorias.stream().filter(c -> Integer.valueOf(c.id).equals(id)).map(c -> c.nome).findFirst().orElse(null);
    }

    // --- JSON ---

    private static Map<String, Object> mapa(Object... chavesValores) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < chavesValores.length; i += 2) m.put((String) chavesValores[i], chavesValores[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String chave, Object valor) {
        return mapa("success", true, chave, valor);
    }

    private static Map<String, Object> recusa(String mensagem) {
        return mapa("success", false, "message", mensagem);
    }

    private static String texto(JsonObject p, String chave) {
        JsonElement e = p.get(chave);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject p, String chave) {
        String t = texto(p, chave);
        return t == null || t.isEmpty() ? 0 : (int) Double.parseDouble(t);
    }

    private static double valor(JsonObject p, String chave) {
        String t = texto(p, chave);
        return t == null || t.isEmpty() ? 0 : Double.parseDouble(t);
    }
}
