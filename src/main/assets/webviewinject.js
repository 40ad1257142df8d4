function inject() {
    document.documentElement.setAttribute('data-app', 'bxsdkdemo');
}

function jumpInit() {
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) {
        links[i].removeAttribute('target');
    }
}
