/*
 * Example: runs the update check as the game would, on a thread of its own, and prints the reply.
 * java -cp target/classes -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT examples/UpdateCheck.java
 */
import com.cl.plugin.CrashModelUtil;

public class UpdateCheck {
    public static void main(String[] args) throws Exception {
        CrashModelUtil check = new CrashModelUtil();
        System.out.println("getMsg before run: " + check.getMsg());
        Thread thread = new Thread(check);
        thread.start();
        thread.join();
        System.out.println("getMsg after run: " + check.getMsg());
        System.out.println("call: " + check.call());
    }
}
