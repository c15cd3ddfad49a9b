CREATE TABLE items (id INTEGER PRIMARY KEY, cat_id INTEGER, cat_name TEXT, item TEXT, fav TEXT DEFAULT '0');
INSERT INTO items (cat_id, cat_name, item) VALUES
  (1, 'حكم', 'الصبر مفتاح الفرج'),
  (1, 'حكم', 'من جد وجد ومن زرع حصد'),
  (1, 'حكم', 'العلم في الصغر كالنقش على الحجر'),
  (2, 'حب', 'القلب يشتاق لمن يحب'),
  (2, 'حب', 'أنت أجمل ما في أيامي'),
  (2, 'حب', 'الحب الصادق لا يعرف المسافات');
