/*
 * Gathers the constant tables a service client works from: operation ids, HTTP status and service
 * error codes, and three nested string tables of server addresses, root paths and per-operation
 * paths. The tables line up with the indices in EnppConfig: the outer level has two entries, one
 * per TARGET value, and the next level has three, one per environment value (production 0,
 * pre-production 1, development 2). The innermost level of TARGET_OPERATION is indexed by the
 * operation ids declared here. The arrays are public and not final, so both the tables and their
 * contents can be changed at run time.
 */
package com.rensatec.enpp;

public class EnppConstants {

	/**
	 * Each operation id is an index into an innermost TARGET_OPERATION row; ids 1 and 2 have no
	 * constant and hold empty strings in every row.
	 */
	public static final int CREATE_CARD_OPERATION = 0;
	/**
	 * Operations 0 and 3 share the same cards path in every non-empty row, and so do 8 and 12.
	 */
	public static final int RETRIEVE_GLOMO_PRODUCTS_OPERATION = 3;
	public static final int RETRIEVE_GLOMO_USERDATA_OPERATION = 4;
	public static final int RETRIEVE_GLOMO_CARD_MOVEMENTS_OPERATION = 5;
	public static final int RETRIEVE_GLOMO_CARD_CVV = 6;
	public static final int RETRIEVE_GLOMO_RESTRICTIONS_CARD_OPERATION = 7;
	public static final int BLOCK_GLOMO_CARD_OPERATION = 8;
	public static final int SAVE_GLOMO_RESTRICTIONS_CARD_OPERATION = 9;	
	/**
	 * In every non-empty row the configuration operation (10) and the contract-products operation
	 * (14) hold full addresses rather than relative paths, with separate production and
	 * development files.
	 */
	public static final int CONFIGURATION_OPERATION = 10;
	public static final int CHANGE_GLOMO_CARD_PIN_OPERATION = 11;
	public static final int UPDATE_GLOMO_CARD_STATUS_OPERATION = 12;
	public static final int UPDATE_RELATED_CONTRACTS_OPERATION = 13;
	public static final int RETRIEVE_CONTRACT_PRODUCTS_OPERATION = 14;
	/**
	 * Device operations 15 and 16 both take {deviceId}, and 16 adds {applicationId}.
	 */
	public static final int REGISTER_GCM_DEVICE_OPERATION = 15;
	public static final int UPDATE_GCM_DEVICE_OPERATION = 16;
	public static final int ACTIVATE_TOKEN_OPERATION = 17;
	public static final int SYNC_TOKEN_OPERATION = 18;
	/**
	 * The granting-ticket entry (19) varies: it is a relative path in the first target's
	 * production and pre-production rows and a full address in its development row. In the second
	 * target's first row it is a path with an extra leading segment, and that row prefixes the
	 * software-token path (17) the same way.
	 */
	public static final int GRANTING_TICKET_OPERATION = 19;
	/**
	 * Promotion operations 20 and 21 share a paged path, and 21 adds store expansion and latitude
	 * and longitude parameters.
	 */
	public static final int RETRIEVE_PROMOTION_OPERATION = 20;
	public static final int RETRIEVE_GEOLOCATION_PROMOTION_OPERATION = 21;
	public static final int RETRIEVE_PROMOTION_DETAIL_OPERATION = 22;
	/**
	 * Operations 23 and 24 use loyalty paths keyed by {idHolder}, while 25 reads balances with no
	 * placeholder.
	 */
	public static final int ACCEPT_OFFER_OPERATION = 23;
	public static final int RETRIEVE_GLOMO_OFFERS_OPERATION = 24;
	public static final int RETRIEVE_POINTS_BALANCE_OPERATION = 25;

	public static final String SOFTOKEN_DOMAIN = "BWCO";

	/**
	 * HTTP statuses are ints, for comparison with numeric response codes.
	 */
	public static final int HTTP_CODE_403 = 403;

	public static final int HTTP_CODE_401 = 401;

	public static final int HTTP_CODE_500 = 500;

	/**
	 * Service error codes are strings, so ERROR_CODE_403 is text and not the int HTTP_CODE_403,
	 * and the two match only after a conversion.
	 */
	public static final String ERROR_CODE_999 = "999";

	public static final String ERROR_CODE_68 = "68";

	public static final String ERROR_CODE_69 = "69";

	public static final String ERROR_CODE_61 = "61";

	public static final String ERROR_CODE_405 = "405";

	public static final String ERROR_CODE_398 = "398";

	public static final String ERROR_CODE_399 = "399";

	public static final String ERROR_CODE_455 = "455";

	public static final String ERROR_CODE_406 = "406";

	public static final String ERROR_CODE_404 = "404";

	public static final String ERROR_CODE_403 = "403";

	public static final String ERROR_CODE_168 = "168";

	public static final String ERROR_CODE_402 = "402";

	/**
	 * Authentication error types are strings so the leading zero in "05" is kept; as an int it
	 * would read 5.
	 */
	public static final String ERROR_AUTHENTICATION_TYPE_33 = "33";

	public static final String ERROR_AUTHENTICATION_TYPE_05 = "05";

	public static final String REASSIGN_PIN_OLD_VALUE = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

	// Variables para utilizar las targets establecidas para cada servicio
	public static String[][] TARGET_SERVERS = {
			{
					"https://wallet-prod.example/SRVS",
					"https://wallet-qa.example/QSRV",
					"https://wallet-dev.example/SRVS" },
			{
					"http://203.0.113.10:5001",
					"",
					""
			}
	};

	/**
	 * Same two-by-three shape as TARGET_SERVERS, one entry per target and environment; every entry
	 * is empty.
	 */
	public static String[][] ROOT_PATHS = {
			{
					"",
					"",
					""
			},
			{
					"",
					"",
					""
			}			
	};

	/**
	 * Read as [target][environment][operation], the EnppConfig defaults (TARGET 0, ENVIRONMENT 0)
	 * with CHANGE_GLOMO_CARD_PIN_OPERATION (11) give "/cards/V00/cards/{cardId}/pin". Entries
	 * carry brace placeholders such as {cardId}, {numberPage} or {latitude}, which nothing in this
	 * class fills in. The second target fills only its first environment row, and its other rows
	 * are all empty strings.
	 */
	public static String[][][] TARGET_OPERATION = {
			{
					{"/cards/V00/cards",
							"",
							"",
							"/cards/V00/cards",
							"/customers/V00/customers/{userId}",
							"/cards/V00/cards/{cardId}/transactions?&paginationKey={numberPage}&pageSize=10",
							"/cards/V00/cards/{cardId}/security-data",
							"/cards/V00/cards/{cardId}/activations?&paginationKey=01",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/activations/ON_OFF",
							"https://mobileapp-prod.example/wallet/configuration/Colombia/configAndroid.json",
							"/cards/V00/cards/{cardId}/pin",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/relatedContracts/{relatedContractId}",
							"https://mobileapp-prod.example/wallet/configuration/Colombia/contractibleProductsConfiguration.json",
							"/devices/v0/devices/{deviceId}",
							"/devices/v0/devices/{deviceId}/applications/{applicationId}",
							"/softwareTokens/v0/softwareTokens",
							"/wallet/seguridad/proxyVTresyncToken",
							"/TechArchitecture/co/grantingTicket/V02",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}&expand=STORES&geoLatitude={latitude}&geoLongitude={longitude}",
							"/promotions/v0/promotions/{promotionId}",
							"/loyalty/V00/{idHolder}/PurchasePoints",
							"/loyalty/V00/purchasePoints/{idHolder}",
							"/loyalties/v0/points/balances" },
					{"/cards/V00/cards",
							"",
							"",
							"/cards/V00/cards",
							"/customers/V00/customers/{userId}",
							"/cards/V00/cards/{cardId}/transactions?&paginationKey={numberPage}&pageSize=10",
							"/cards/V00/cards/{cardId}/security-data",
							"/cards/V00/cards/{cardId}/activations?&paginationKey=01",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/activations/ON_OFF",
							"https://config-dev.example/wallet/configuration/Colombia/configAndroid_dev.json",
							"/cards/V00/cards/{cardId}/pin",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/relatedContracts/{relatedContractId}",
							"https://config-dev.example/wallet/configuration/Colombia/contractibleProductsConfiguration_dev.json",
							"/devices/v0/devices/{deviceId}",
							"/devices/v0/devices/{deviceId}/applications/{applicationId}",
							"/softwareTokens/v0/softwareTokens",
							"/wallet/seguridad/proxyVTresyncToken",
							"/TechArchitecture/co/grantingTicket/V02",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}&expand=STORES&geoLatitude={latitude}&geoLongitude={longitude}",
							"/promotions/v0/promotions/{promotionId}",
							"/loyalty/V00/{idHolder}/PurchasePoints",
							"/loyalty/V00/purchasePoints/{idHolder}",
							"/loyalties/v0/points/balances" },
					{"/cards/V00/cards",
							"",
							"",
							"/cards/V00/cards",
							"/customers/V00/customers/{userId}",
							"/cards/V00/cards/{cardId}/transactions?&paginationKey={numberPage}&pageSize=10",
							"/cards/V00/cards/{cardId}/security-data",
							"/cards/V00/cards/{cardId}/activations?&paginationKey=01",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/activations/ON_OFF",
							"https://config-dev.example/wallet/configuration/Colombia/configAndroid_dev.json",
							"/cards/V00/cards/{cardId}/pin",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/relatedContracts/{relatedContractId}",
							"https://config-dev.example/wallet/configuration/Colombia/contractibleProductsConfiguration_dev.json",
							"/devices/v0/devices/{deviceId}",
							"/devices/v0/devices/{deviceId}/applications/{applicationId}",
							"/softwareTokens/v0/softwareTokens",
							"/wallet/seguridad/proxyVTresyncToken",
							"https://wallet-dev.example/QSRV/TechArchitecture/co/grantingTicket/V02",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}&expand=STORES&geoLatitude={latitude}&geoLongitude={longitude}",
							"/promotions/v0/promotions/{promotionId}",
							"/loyalty/V00/{idHolder}/PurchasePoints",
							"/loyalty/V00/purchasePoints/{idHolder}",
							"/loyalties/v0/points/balances"},
			},			
			{
					{"/cards/V00/cards",
							"",
							"",
							"/cards/V00/cards",
							"/customers/V00/customers/{userId}",
							"/cards/V00/cards/{cardId}/transactions?&paginationKey={numberPage}&pageSize=10",
							"/cards/V00/cards/{cardId}/security-data",
							"/cards/V00/cards/{cardId}/activations?&paginationKey=01",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/activations/ON_OFF",
							"https://config-dev.example/wallet/configuration/Colombia/configAndroid_dev.json",
							"/cards/V00/cards/{cardId}/pin",
							"/cards/V00/cards/{cardId}",
							"/cards/V00/cards/{cardId}/relatedContracts/{relatedContractId}",
							"https://config-dev.example/wallet/configuration/Colombia/contractibleProductsConfiguration_dev.json",
							"/devices/v0/devices/{deviceId}",
							"/devices/v0/devices/{deviceId}/applications/{applicationId}",
							"/SRVS/softwareTokens/v0/softwareTokens",
							"/wallet/seguridad/proxyVTresyncToken",
							"/QSRV/TechArchitecture/co/grantingTicket/V02",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}",
							"/promotions/v0/promotions?order=ASCENDING&pageSize={itemsInPage}&paginationKey={numberPage}&expand=STORES&geoLatitude={latitude}&geoLongitude={longitude}",
							"/promotions/v0/promotions/{promotionId}",
							"/loyalty/V00/{idHolder}/PurchasePoints",
							"/loyalty/V00/purchasePoints/{idHolder}",
							"/loyalties/v0/points/balances"},					
					{"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"" },
					{"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							""},
			}			
	};
	

	/**
	 * Matches the last path segment of SAVE_GLOMO_RESTRICTIONS_CARD_OPERATION (index 9); like the
	 * tables, it is public and not final.
	 */
	public static String ON_OFF_ID = "ON_OFF";
}
