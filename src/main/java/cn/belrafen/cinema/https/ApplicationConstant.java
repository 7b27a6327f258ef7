package cn.belrafen.cinema.https;

/**
 * 应用常量接口，由 HttpRequestAsyncTask 实现；目前没有代码引用其中的常量，所以为空。
 */
public interface ApplicationConstant {
}
