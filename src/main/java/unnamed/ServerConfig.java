package unnamed;

public class ServerConfig {

    private static ServerConfig instance;

    public static ServerConfig getInstance(){
        if(instance == null){
            instance = new ServerConfig();
        }
        return instance;
    }

    /**
     * Package-private, so only classes in this package read the endpoints. Both getters return the
     * production URLs unless the system properties curatoshare.serviceUrl and
     * curatoshare.microserviceUrl point them elsewhere (the backend stand-in on this machine).
     */
    String getServiceUrl() {
        return System.getProperty("curatoshare.serviceUrl", serviceUrl);
    }

    String getMicroserviceUrl() {
        return System.getProperty("curatoshare.microserviceUrl", microserviceUrl);
    }

    /**
     * Returns the secretKey field.
     */
    public String getAppKey(){
        return secretKey;
    }

    private String serviceUrl = "https://soservice.prod.example";
    private String serviceUatUrl = "https://soservice-uat.staging.example";
    private String serviceTestUrl = "http://soservice-tt.dev.example";
    private String javaTestUrl = "http://java.tt.test.example:9090";

    private String microserviceUrl = "https://microservice.prod.example";
    private String microserviceUatUrl = "https://microservice-uat.staging.example";
    private String microserviceTestUrl = "http://microservice-test.staging.example";
    private String microserviceTestUrlAlt = "http://microservice-test.staging.example";


    private String secretKey = "YOUR_SECRET_KEY";

    private String signKey = "YOUR_SIGN_KEY";

    private String tokenKey = "YOUR_TOKEN_KEY";

    private String tokenKeyBackup = "YOUR_TOKEN_KEY";


}
