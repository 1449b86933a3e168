package tv.velrinia.utils;

// Signs the last argument with the id=key pairs before it, e.g. k1=secret1 k2=secret2 hello
public class HmacExample {

    public static void main(String[] args) {
        HooqHmacGenerator generator = new HooqHmacGenerator();
        for (int i = 0; i < args.length - 1; i++) {
            String[] pair = args[i].split("=", 2);
            generator.addSharedKey(pair[0], pair[1]);
        }
        System.out.println(generator.encrypt(args[args.length - 1]));
    }
}
