package com.example.nexusfinancas;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int parcelas_array = 2130903040;
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099681;
        public static int white = 2131100593;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_badge_rounded = 2131230842;
        public static int bg_circle_light = 2131230843;
        public static int bg_item_border = 2131230844;
        public static int bg_menu_item = 2131230845;
        public static int btn_dropdown = 2131230850;
        public static int green = 2131230860;
        public static int ic_check_circle = 2131230868;
        public static int ic_check_preto = 2131230869;
        public static int ic_close_clear_cancel = 2131230872;
        public static int ic_launcher_background = 2131230876;
        public static int ic_launcher_foreground = 2131230877;
        public static int ic_menu_cartoes = 2131230881;
        public static int ic_menu_contas = 2131230882;
        public static int ic_menu_extrato = 2131230883;
        public static int ic_menu_fixas = 2131230884;
        public static int ic_menu_metas = 2131230885;
        public static int ic_menu_visao_geral = 2131230886;
        public static int logo_completa = 2131230893;
        public static int nexus_logo = 2131230954;
        public static int seetordata = 2131230968;
    }

    public static final class id {
        private id() {
        }

        public static int btnAntFatura = 2131296361;
        public static int btnLogin = 2131296362;
        public static int btnLogout = 2131296363;
        public static int btnNavCartoes = 2131296364;
        public static int btnNavContas = 2131296365;
        public static int btnNavExtrato = 2131296366;
        public static int btnNavFixas = 2131296367;
        public static int btnNavMetas = 2131296368;
        public static int btnNavVisaoGeral = 2131296369;
        public static int btnPagarFatura = 2131296370;
        public static int btnProxFatura = 2131296371;
        public static int btnSalvar = 2131296372;
        public static int btnSalvarConta = 2131296373;
        public static int btnTransferir = 2131296374;
        public static int chkPago = 2131296390;
        public static int chkRecorrente = 2131296391;
        public static int etData = 2131296460;
        public static int etDataPagamento = 2131296461;
        public static int etDataTransferencia = 2131296462;
        public static int etDescricao = 2131296463;
        public static int etDialogData = 2131296464;
        public static int etDialogValor = 2131296465;
        public static int etEmail = 2131296466;
        public static int etMesesRecorrencia = 2131296467;
        public static int etNomeConta = 2131296468;
        public static int etParcelas = 2131296469;
        public static int etSaldoInicial = 2131296470;
        public static int etSenha = 2131296471;
        public static int etValor = 2131296472;
        public static int etValorTransferencia = 2131296473;
        public static int fabAdicionar = 2131296477;
        public static int fabNovaConta = 2131296478;
        public static int fabNovoCartao = 2131296479;
        public static int formNovaConta = 2131296494;
        public static int formTransferencia = 2131296495;
        public static int iconStatus = 2131296517;
        public static int imgBandeira = 2131296523;
        public static int imgIcone = 2131296524;
        public static int imgLogo = 2131296525;
        public static int imgStatus = 2131296526;
        public static int layoutCredito = 2131296539;
        public static int layoutDebito = 2131296540;
        public static int layoutRecorrencia = 2131296541;
        public static int layoutResumo = 2131296542;
        public static int main = 2131296552;
        public static int rbCartao = 2131296674;
        public static int rbConta = 2131296675;
        public static int rbDespesa = 2131296676;
        public static int rbNovaConta = 2131296677;
        public static int rbRenda = 2131296678;
        public static int rbTransferencia = 2131296679;
        public static int recyclerCartoes = 2131296681;
        public static int recyclerContas = 2131296682;
        public static int recyclerExtrato = 2131296683;
        public static int recyclerFaturaItens = 2131296684;
        public static int recyclerHistorico = 2131296685;
        public static int rgTipo = 2131296689;
        public static int rgTipoPagto = 2131296690;
        public static int rgToggle = 2131296691;
        public static int spCartao = 2131296736;
        public static int spCategoria = 2131296737;
        public static int spConta = 2131296738;
        public static int spContaPagamento = 2131296739;
        public static int spDestino = 2131296740;
        public static int spOrigem = 2131296741;
        public static int spinnerFiltroStatus = 2131296744;
        public static int topBar = 2131296805;
        public static int tvDataFim = 2131296820;
        public static int tvDataInicio = 2131296821;
        public static int tvSaldoPeriodo = 2131296822;
        public static int tvTotalEntradas = 2131296823;
        public static int tvTotalSaidas = 2131296824;
        public static int txtAPagar = 2131296825;
        public static int txtAReceber = 2131296826;
        public static int txtCategoria = 2131296827;
        public static int txtData = 2131296828;
        public static int txtDataCategoria = 2131296829;
        public static int txtDescricao = 2131296830;
        public static int txtDiaFechamento = 2131296831;
        public static int txtDiaVencimento = 2131296832;
        public static int txtEntradas = 2131296833;
        public static int txtItemDescricao = 2131296834;
        public static int txtLimite = 2131296835;
        public static int txtMesAnoFatura = 2131296836;
        public static int txtNomeCartao = 2131296837;
        public static int txtNomeConta = 2131296838;
        public static int txtOla = 2131296839;
        public static int txtOrigem = 2131296840;
        public static int txtProjecao = 2131296841;
        public static int txtSaidas = 2131296842;
        public static int txtSaldo = 2131296843;
        public static int txtSaldoApos = 2131296844;
        public static int txtSaldoAtual = 2131296845;
        public static int txtSubtitulo = 2131296846;
        public static int txtTipo = 2131296847;
        public static int txtTitulo = 2131296848;
        public static int txtTotalFatura = 2131296849;
        public static int txtValor = 2131296850;
        public static int txtValorPagar = 2131296851;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_cartoes = 2131492892;
        public static int activity_contas = 2131492893;
        public static int activity_dashboard = 2131492894;
        public static int activity_extrato = 2131492895;
        public static int activity_fatura = 2131492896;
        public static int activity_login = 2131492897;
        public static int activity_main = 2131492898;
        public static int activity_nova_conta_transferencia = 2131492899;
        public static int activity_novo_lancamento = 2131492900;
        public static int activity_splash = 2131492901;
        public static int dialog_confirmar_baixa = 2131492918;
        public static int dialog_pagamento_fatura = 2131492919;
        public static int item_cartao_summary = 2131492922;
        public static int item_conta_balance = 2131492923;
        public static int item_extrato = 2131492924;
        public static int item_fatura_detalhe = 2131492925;
        public static int item_transacao = 2131492926;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {
        private string() {
        }

        public static int _01_01_2024 = 2131755008;
        public static int _31_01_2024 = 2131755009;
        public static int app_name = 2131755038;
    }

    public static final class style {
        private style() {
        }

        public static int Base_Theme_NexusFinancas = 2131820663;
        public static int Theme_NexusFinancas = 2131821241;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
    }
}
