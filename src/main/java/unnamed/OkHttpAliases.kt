package unnamed

// The OkHttp and Retrofit types that the files import from this package.
typealias FormBody = okhttp3.FormBody
typealias Request = okhttp3.Request
typealias Response = okhttp3.Response
typealias ResponseBody = okhttp3.ResponseBody
typealias Header = retrofit2.http.Header
typealias ApiCall<T> = retrofit2.Call<T>
typealias GetRequest = retrofit2.http.GET
typealias PostRequest = retrofit2.http.POST
typealias FormField = retrofit2.http.Field
typealias HttpCall = okhttp3.Call
typealias HttpCallImpl = okhttp3.internal.connection.RealCall
typealias WebSocketConnection = okhttp3.WebSocket
typealias WebSocketImpl = okhttp3.internal.ws.RealWebSocket
