package garneRio.plugin_chat.ipCall;

/** The signed-in user as the call service knows him: his number is his call id. */
public class ClientUser {
    private final String userId;
    private final String userName;

    public ClientUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
