package nbb.knight4.com.nohttplib;

public final class R {
}
