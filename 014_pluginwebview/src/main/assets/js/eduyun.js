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
    },
    // an order of the page (its prefix, the uid, the time) paid the app's way, 'wx' or 'ali'; fee in fen
    pay: function (way, prefix, body, fee) {
        var no = prefix + (EduYun.params().uid || '0') + '_' + new Date().getTime();
        EduYun.call('setOrderNum', {orderNumber: no});
        if (way === 'wx') {
            EduYun.call('startWeiXinPay', {sign: '', body: body, total_fee: String(fee), notify_url: '',
                out_trade_no: no, nonce_str: String(Math.random()).substring(2), prepay_id: ''});
        } else {
            EduYun.call('startAlipay', {payParameter: 'out_trade_no=' + no + '&total_amount=' + (fee / 100).toFixed(2)});
        }
    }
};

// the app calls these with its pay results; a page shows them in its pay_result
function GetWeiXinPayResult(no) {
    EduYun.text('pay_result', '订单 ' + no + ' 未支付');
}
function GetAliPayResult(result) {
    EduYun.text('pay_result', result.resultStatus === '9000' ? '支付成功' : '未支付');
}
