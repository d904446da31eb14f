/*
 * Checks the configuration file and the product catalogue served by the replacement server. get()
 * fetches a URL directly and asserts that it lives on the server, answers 200 and carries the
 * expected content type. The tests follow each help page, licence page, PDF, cover image and
 * conditions page the files name. No login is done, so these requests must work without a session.
 */
package com.rensatec.enpp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.enpp.operations_glomo.catalogue.ListProductsCatalogueJsonOperation;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * configAndroid.json (read here by a plain GET: its operation is not in the build yet) and the
 * products catalogue, with the pages and images they name, all on the replacement server.
 */
public class ConfigurationFilesTest extends BackendTest {

    /**
     * The prefix check keeps every followed link on the replacement server; a URL pointing
     * anywhere else fails the test instead of reaching the network. The body is decoded as UTF-8.
     */
    private String get(String url, String contentType) throws Exception {
        assertTrue(url, url.startsWith(server.baseUrl() + "/"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        assertTrue(url, connection.getContentType().startsWith(contentType));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void configurationFileHasTheKeysTheAppReads() throws Exception {
        // Operation index 10 gives the configuration file's URL, and every key checked sits under
        // publicConfig.
        JSONObject config = new JSONObject(get(EnppClient.getOperationUrl(10), "application/json")).getJSONObject("publicConfig");
        assertEquals("1.0", config.getJSONArray("MinVersion").getJSONObject(0).getString("Ver"));
        assertEquals("COP", config.getJSONObject("CurrencyTypes").getJSONArray("Currency").getJSONObject(0).getString("AlphabeticCode"));
        assertEquals(10, config.getJSONObject("WalletCardsLimit").getJSONObject("VISA").getInt("Virtual"));
        assertEquals(90, config.getJSONObject("VirtualCardValidations").getInt("MaxDurationDays"));
        // The SMS sender number must equal the server's own data, so the file and the state come
        // from one source.
        assertEquals(server.state().data.get("smsSender"), config.getJSONObject("OTPSMSTels").getJSONArray("TelNum").getString(0));
        get(config.getString("help").replace("%SO%", "android").replace("%version%", "3.4").replace("%lang%", "es"), "text/html");
        get(config.getJSONObject("LicenciaSW").getString("UrlHTML"), "text/html");
        get(config.getJSONObject("LicenciaSW").getString("UrlPDF"), "application/pdf");
        get(config.getString("helpMobilePayment"), "text/html");
    }

    @Test
    public void catalogueListsStickerAndOnlineProducts() throws Exception {
        // Two catalogue products, looked up by id: STICKER with plastic type STICKER and ONLINE
        // with VIRTUAL. The sticker's cover image and conditions page must then load.
        CatalogueProductsList products = send(new ListProductsCatalogueJsonOperation(toolBox)).getCatalogueProductList();
        assertEquals(2, products.getCount());
        CatalogueProduct sticker = products.getProductById("STICKER");
        assertEquals("STICKER", sticker.getPlasticTypeCode());
        assertEquals("VIRTUAL", products.getProductById("ONLINE").getPlasticTypeCode());
        get(sticker.getCoverUrl(), "image/png");
        get(sticker.getDetails().getContract().getUrlConditionsHTML(), "text/html");
    }
}
