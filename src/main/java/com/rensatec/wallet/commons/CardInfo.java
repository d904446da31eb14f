package com.rensatec.wallet.commons;

/**
 * Static card BINs and product codes.
 */
public class CardInfo {

  /**
   * BIN for BBVA Wallet MasterCard card.
   */
  public static final String BIN_CARD_WALLET_MASTERCARD = "531934";

  /**
   * BIN for BBVA Wallet Visa card.
   */
  public static final String BIN_CARD_WALLET_VISA = "403569";

  /**
   * BIN A_TU_RITMO_BBVA card.
   */
  public static final String BIN_CARD_A_TU_RIMO_BBVA = "456071";

  /**
   * BIN for BBVA Visa card.
   */
  public static final String BIN_CARD_AHORA = "494019";

  /**
   * BIN for BBVA Visa Blue card.
   */
  public static final String BIN_CARD_AHORA_BLUE = "460332";

  /**
   * BIN for BBVA Visa Antes card.
   */
  public static final String BIN_CARD_ANTES = "453973";

  /**
   * BIN for BBVA Visa Despues card.
   */
  public static final String BIN_CARD_DESPUES = "494000";

  /**
   * BIN for BBVA Visa Despues Blue card.
   */
  public static final String BIN_CARD_DESPUES_BLUE = "459999";
  /**
   * CODE_PRODUCT for card Despues B.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_B = "0000001314";

  /**
   * CODE_PRODUCT for card Despues.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES = "M000001314";

  /**
   * CODE_PRODUCT for card DESPUES_BLUE.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_BLUE = "0000001315";

  /**
   * CODE_PRODUCT for card DESPUES_EMPLEADOS.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_EMPLEADOS = "0000001319";

  /**
   * CODE_PRODUCT for card DESPUES_BLUE_EMPLEADOS.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_BLUE_EMPLEADOS = "0000001320";

  /**
   * CODE_PRODUCT for card DESPUES_EMPLEADOS_ARGENTINA.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_EMPLEADOS_ARGENTINA = "0000001325";

  /**
   * CODE_PRODUCT for card DESPUES_EMPLEADOS_ESPECIALES_ARGENTINA.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_EMPLEADOS_ESPECIALES_ARGENTINA = "0000001327";

  /**
   * CODE_PRODUCT for card DESPUES_EMPLEADOS_INDAR.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_EMPLEADOS_INDAR = "0000001331";

  /**
   * CODE_PRODUCT for card DESPUES_EMPLEADOS_ASI_ARGENTARIA.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_EMPLEADOS_ASI_ARGENTARIA = "0000001332";

  /**
   * CODE_PRODUCT for card DESPUES_EMPLEADOS_BBVA_ARGENTARIA.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_EMPLEADOS_BBVA_ARGENTARIA = "0000001333";

  /**
   * CODE_PRODUCT for card DESPUES_BLUE_EXCEPTION.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_BLUE_EXCEPTION = "0000001323";

  /**
   * CODE_PRODUCT for card DESPUES_EXENCION_CUOTA.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_EXENCION_CUOTA = "0000001322";

  /**
   * CODE_PRODUCT for card DESPUES_DEFENSA_Y_CORTES_GLES.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_DEFENSA_Y_CORTES_GLES = "0000001337";

  /**
   * CODE_PRODUCT for card DESPUES_PRESTAMO_NOMINA_DOMICILIADA.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_PRESTAMO_NOMINA_DOMICILIADA = "0000001335";

  /**
   * CODE_PRODUCT for card DESPUES_BAJAS_DEBITO.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_BAJAS_DEBITO = "0000001345";

  /**
   * CODE_PRODUCT for card ESPEJO_DEFENSA_SIN_NOMINA_DOMICILIADA.
   */
  public static final String CODE_PRODUCT_CARD_ESPEJO_DEFENSA_SIN_NOMINA_DOMICILIADA = "0000001339";

  /**
   * CODE_PRODUCT for card DESPUES_OPORT.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_OPORT = "0000001432";

  /**
   * CODE_PRODUCT for card ESPEJO_2008.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_ESPEJO_2008 = "0000001344";

  /**
   * CODE_PRODUCT for card DESPUES_BLUE_MIGRACION_ROMPE.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_BLUE_MIGRACION_ROMPE = "0000002297";

  /**
   * CODE_PRODUCT for card DESPUES_MIGRACION_ROMPE.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_MIGRACION_ROMPE = "0000001464";

  /**
   * CODE_PRODUCT for card DESPUES_BLUE_OFERTA_29.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_BLUE_OFERTA_29 = "0000004967";

  /**
   * CODE_PRODUCT for card DESPUES_COLECTIVOS.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_COLECTIVOS = "0000001341";

  /**
   * CODE_PRODUCT for card DESPUES_PRESTAMO_HIPOTECARIO.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_PRESTAMO_HIPOTECARIO = "0000004263";

  /**
   * CODE_PRODUCT for card DESPUES_PRESTAMO_HIPOTECARIO_Y_NOMINA.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_PRESTAMO_HIPOTECARIO_Y_NOMINA = "0000004264";

  /**
   * CODE_PRODUCT for card A_TU_RIMO_BBVA.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA = "0000001317";
  /**
   * CODE_PRODUCT for card A_TU_RIMO_BBVA_BLUE.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_BLUE = "0000001318";

  /**
   * CODE_PRODUCT for card A_TU_RIMO_BBVA_BLUE_EMPLEADOS.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_BLUE_EMPLEADOS = "0000001429";

  /**
   * CODE_PRODUCT for card A_TU_RIMO_BBVA_EMPLEADOS.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_EMPLEADOS = "0000001430";

  /**
   * CODE_PRODUCT for card A_TU_RIMO_NOMINA_DOMICILIADA.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_NOMINA_DOMICILIADA = "0000001340";

  /**
   * CODE_PRODUCT for card ANTES_BLUE.
   */
  public static final String CODE_PRODUCT_CARD_ANTES_BLUE = "0T00000147";

  /**
   * CODE_PRODUCT for card A_TU_RIMO_NOMINA_CREDICONSUME.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_NOMINA_CREDICONSUME = "0000001346";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_1.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_1 = "M000004386";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_3.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_3 = "0000004391";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP = "0000004365";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_BBVA.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_BBVA = "0T00000172";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_ATR.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_ATR = "0T00000173";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_TMK_ATR.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_TMK_ATR = "0000002067";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_EMPLEADOS.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_EMPLEADOS = "0000004597";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_TLMK.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_TLMK = "0000004598";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_CAPTA_TMK .
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_CAPTA_TMK = "0000003605";
  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_TRANSFORMA_TMK.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_COMP_TRANSFORMA_TMK = "0000003606";
  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_2 .
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_2 = "0000004386";
  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_4.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_4 = "0000004392";

  /**
   * CODE_PRODUCT_CARD_A_TU_RIMO_TRANSFORMA_TMK.
   */
  public static final String CODE_PRODUCT_CARD_A_TU_RIMO_TRANSFORMA_TMK = "0000003604";

  /**
   * CODE_PRODUCT_CARD_DESPUES_PACK_DUO.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_PACK_DUO = "0000003490";

  /**
   * CODE_PRODUCT_CARD_DESPUES_PACK_DUO_EMPLEADOS.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_PACK_DUO_EMPLEADOS = "0000003514";
  /**
   * CODE_PRODUCT_CARD_DESPUES_PACK_DUO_NFC_DISTRITO_C.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_PACK_DUO_NFC_DISTRITO_C = "0000004653";
  /**
   * CODE_PRODUCT_CARD_DESPUES_PACK_DUO_TLMK.
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_PACK_DUO_TLMK = "0000003515";

  /**
   * Every product code here is a ten-character string except the sticker code near the end. They
   * are kept as strings so leading zeros and letters survive. Parsing one as a number would turn
   * "0000003517" into 3517 and would fail on values such as "0T00000225".
   */
  public static final String CODE_PRODUCT_CARD_DESPUES_TMK_DESPUES = "0000003517";

  /**
   * CODE_PRODUCT for card ANTES.
   */
  public static final String CODE_PRODUCT_CARD_ANTES = "0T00000225";

  /**
   * Codes under one card name share no common prefix. This one is all digits, while
   * CODE_PRODUCT_CARD_ANTES_BLUE is "0T00000147". Matching a family by prefix or pattern would
   * miss members, so compare against each constant.
   */
  public static final String CODE_PRODUCT_CARD_ANTES_BLUE_ERASMUS = "0000003506";
  /**
   * This differs from CODE_PRODUCT_CARD_AHORA_B only in its last digit (224 against 223). A
   * one-character slip here points at a different product without any error.
   */
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE = "0T00000224";
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE_ERASMUS = "0000003508";
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE_EXENCION_CUOTA = "0000002050";
  public static final String CODE_PRODUCT_CARD_AHORA_NFC_DISTRITO_C = "0000004652";
  /**
   * This differs from CODE_PRODUCT_CARD_AHORA_B only in the first character ("M" against "0"). The
   * same pairing appears in CODE_PRODUCT_CARD_DESPUES and CODE_PRODUCT_CARD_DESPUES_B, and in
   * CODE_PRODUCT_CARD_A_TU_RIMO_BBVA_PACK_DUO_1 and _2. Any comparison that drops or normalises
   * the first character merges each pair.
   */
  public static final String CODE_PRODUCT_CARD_AHORA = "MT00000223";
  public static final String CODE_PRODUCT_CARD_AHORA_B = "0T00000223";
  public static final String CODE_PRODUCT_CARD_AHORA_COLECTIVOS = "0000004499";
  /**
   * The 0T000002xx codes from here to CODE_PRODUCT_CARD_AHORA_BLUE_EMPLEADOS_OFERTA_CANALES cover
   * 243 to 249 but are not declared in that order. Check the whole block for a clash before adding
   * one.
   */
  public static final String CODE_PRODUCT_CARD_AHORA_EMPLEADOS = "0T00000243";
  public static final String CODE_PRODUCT_CARD_AHORA_HIPOTECARIO = "0T00000246";
  public static final String CODE_PRODUCT_CARD_AHORA_OFICINA_DIRECTA = "0T00000244";
  public static final String CODE_PRODUCT_CARD_AHORA_EMPLEADOS_EMPRESA_BBVA = "0T00000245";
  public static final String CODE_PRODUCT_CARD_AHORA_HIPOTECARIO_Y_NOMINA = "0T00000247";
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE_OFERTA_CANALES = "0000003494";
  public static final String CODE_PRODUCT_CARD_AHORA_OFERTA_CANALES = "0000003034";
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE_OFICINA_DIRECTA = "0T00000249";
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE_EMPLEADOS_OFERTA_CANALES = "0T00000248";
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE_OFERTA_29 = "0000004965";
  public static final String CODE_PRODUCT_CARD_AHORA_CORTE = "0000004294";
  public static final String CODE_PRODUCT_CARD_AHORA_CORTES_INGLES_SIN_NOMINA = "0000004293";
  public static final String CODE_PRODUCT_CARD_AHORA_EXENCION = "0000002049";
  /**
   * Constant names in this pair spell the word two ways, EASYBANK and EASY_BANK. Search for both
   * when looking for usages.
   */
  public static final String CODE_PRODUCT_CARD_AHORA_BLUE_EASYBANK = "0000004797";
  public static final String CODE_PRODUCT_CARD_AHORA_EASY_BANK = "0000004796";
  public static final String CODE_PRODUCT_CARD_AHORA_ASESORES = "0000003686";

  /**
   * This is a product code and is separate from BIN_CARD_WALLET_VISA. A BIN is the six-digit
   * leading part of a card number, while product codes here are ten characters.
   */
  public static final String CODE_PRODUCT_CARD_WALLET_VISA = "0000005551";
  /**
   * This is CODE_PRODUCT_CARD_WALLET_VISA with "_android" appended, so it is longer than the other
   * codes. equals tells the two apart, but startsWith(CODE_PRODUCT_CARD_WALLET_VISA) matches both.
   * If the Visa code changes, this value must change with it or the two split.
   */
  public static final String CODE_PRODUCT_CARD_WALLET_STICKER_ANDROID_VISA = "0000005551_android";

  public static final String CODE_PRODUCT_CARD_WALLET_MASTERCARD = "0000006163";

}
