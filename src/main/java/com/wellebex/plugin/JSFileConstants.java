package com.wellebex.plugin;

/**
 * 注入页面的JS片段
 */
public class JSFileConstants {
    /**
     * 页面内调试控制台：在页面底部的浮层中显示console.log/info/warn/error的输出
     */
    public static final String Console = "(function(){if(window.__lightConsole){return}window.__lightConsole=true;"
            + "var box=document.createElement('div');box.id='light-console';"
            + "box.style.cssText='position:fixed;left:0;right:0;bottom:0;max-height:30%;overflow:auto;"
            + "background:rgba(0,0,0,0.8);color:#0f0;font:12px monospace;z-index:99999;padding:4px';"
            + "function add(level,args){var line=document.createElement('div');"
            + "line.textContent='['+level+'] '+Array.prototype.map.call(args,function(a){"
            + "try{return typeof a==='object'?JSON.stringify(a):String(a)}catch(e){return String(a)}}).join(' ');"
            + "box.appendChild(line);box.scrollTop=box.scrollHeight}"
            + "['log','info','warn','error'].forEach(function(level){var old=console[level];"
            + "console[level]=function(){add(level,arguments);if(old){old.apply(console,arguments)}}});"
            + "function mount(){document.body.appendChild(box)}"
            + "if(document.body){mount()}else{document.addEventListener('DOMContentLoaded',mount)}})();";
}
