// Shared by the bundled pages: URL parameters and calls to the app through the JS bridge.
var EduYun = {
    params: function () {
        var out = {};
        var q = window.location.search.replace(/^\?/, '');
        if (!q) {
            return out;
        }
        q.split('&').forEach(function (pair) {
            var i = pair.indexOf('=');
            var k = i < 0 ? pair : pair.substring(0, i);
            var v = i < 0 ? '' : pair.substring(i + 1);
            try {
                out[decodeURIComponent(k)] = decodeURIComponent(v);
            } catch (e) {
                out[k] = v;
            }
        });
        return out;
    },
    ready: function (fn) {
        if (window.WebViewJavascriptBridge) {
            fn(window.WebViewJavascriptBridge);
        } else {
            document.addEventListener('WebViewJavascriptBridgeReady', function () {
                window.WebViewJavascriptBridge.init(function () {});
                fn(window.WebViewJavascriptBridge);
            }, false);
        }
    },
    call: function (name, data, callback) {
        EduYun.ready(function (bridge) {
            bridge.callHandler(name, JSON.stringify(data || {}), callback || function () {});
        });
    },
    open: function (url, title) {
        EduYun.call('jsredirect', {url: url, title: title, urlType: 1});
    },
    text: function (id, value) {
        var el = document.getElementById(id);
        if (el) {
            el.textContent = value;
        }
    }
};
