<?xml version="1.0" encoding="UTF-8"?>
<!-- Page HTML des erreurs : le code de chaque erreur et son texte dans les libellés de la langue ;
     écrite en XML bien formé, car la sortie xml la sert aussi -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" />
	<xsl:variable name="libelles" select="/root/libelles" />
	<xsl:template match="/">
		<html>
			<head>
				<title><xsl:value-of select="$libelles/erreurs" /></title>
			</head>
			<body>
				<h1><xsl:value-of select="$libelles/erreurs" /></h1>
				<ul>
					<xsl:for-each select="/root/strutsacubedata/errors/ErrorVO">
						<xsl:variable name="code" select="cdError" />
						<li>
							<span class="code"><xsl:value-of select="$code" /></span>
							<xsl:text> : </xsl:text>
							<span class="texte"><xsl:value-of select="$libelles/erreur[@code = $code]" /></span>
							<xsl:text> (</xsl:text>
							<xsl:value-of select="paramLabel" />
							<xsl:text>)</xsl:text>
						</li>
					</xsl:for-each>
				</ul>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
