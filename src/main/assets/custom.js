document.documentElement.classList.add("in-app");
